/*
 * A HorizontalScrollView that snaps to one of two positions on release. onScrollChanged records
 * the latest scroll offset. On ACTION_UP, onTouchEvent scrolls to the screen width if that offset
 * passed half the screen, and back to 0 otherwise.
 */
package com.melrolix.anhuib2b.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView
{
	/**
	 * 屏幕宽度
	 */
	private int screenWidth = -1;

	/**
	 * 水平滚动距离
	 */
	private int scrollX = -1;

	/* 带 attrs 参数的构造器是该类在 android 中的界面中的必备构造器 */
	public MyHorizontalScrollView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// 获取屏幕宽度
		screenWidth = wm.getDefaultDisplay().getWidth();
	}

	/**
	 * 当出现滚动条变化是执行
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		scrollX = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean result = true;
		/**
		 * 当松开我的手或不想滑动时执行
		 */
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// Example: on a 1080 pixel screen, an offset of 600 exceeds 540 and snaps to 1080. The
			// starting value of -1 snaps to 0.
			if (scrollX > screenWidth / 2)
			{
				smoothScrollTo(screenWidth, 0);
			}
			else
			{
				smoothScrollTo(0, 0);
			}
		}
		else
		{
			// ACTION_UP returns true without calling super, so the snap replaces the base class's
			// handling of the release.
			result = super.onTouchEvent(event);
		}
		return result;
	}
}
