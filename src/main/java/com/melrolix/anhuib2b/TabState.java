/*
 * Last selected bottom tab, 1 to 5; 0 before any tab is chosen.
 */
package com.melrolix.anhuib2b;

//底部选中的tab状态
public class TabState {
    public static int selectedTab = 0;

}
