/*
 * Pairs a tab index with its fragment, both set only through the constructor; the no-argument form
 * leaves 0 and null.
 */
package com.melrolix.anhuib2b.bean;

import com.melrolix.anhuib2b.BaseFragment;

public class TabItem {

    private int index;
    private BaseFragment fragment;

    public TabItem() {
    }

    public TabItem(int index, BaseFragment fragment) {
        this.index = index;
        this.fragment = fragment;
    }

    public int getIndex() {
        return index;
    }

    public BaseFragment getFragment() {
        return fragment;
    }
}
