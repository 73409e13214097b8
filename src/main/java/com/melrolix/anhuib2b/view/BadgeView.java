/*
 * A TextView that can be moved to a corner or the center of its FrameLayout parent by gravity, and
 * shown.
 */
package com.melrolix.anhuib2b.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 购物车数量角标：放在 FrameLayout 中，盖在目标之上。
 * 位置：1 左上，2 右上，3 左下，4 右下，5 居中。
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Positions count from 1, so gravities[position - 1] is used, and 0 or 6 throw
	 * ArrayIndexOutOfBoundsException. Before the view has FrameLayout params, for example while it
	 * is not yet attached, the call does nothing.
	 */
	public void setBadgePosition(int position) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params instanceof FrameLayout.LayoutParams) {
			int[] gravities = {Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
					Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT, Gravity.CENTER};
			((FrameLayout.LayoutParams) params).gravity = gravities[position - 1];
			setLayoutParams(params);
		}
	}

	public void show() {
		setVisibility(VISIBLE);
	}
}
