/*
 * A ScrollView that lets mostly horizontal drags through to its children. onInterceptTouchEvent
 * totals the absolute movement on each axis since ACTION_DOWN. It declines to intercept once the
 * horizontal total is larger, and otherwise defers to ScrollView.
 */
package com.melrolix.anhuib2b.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView 禁止 ScrollView 获取焦点。
 * 
 */
public class NonFocusingScrollView extends ScrollView
{
	private float lastX;
	private float lastY;
	private float totalDx;
	private float totalDy;

	public NonFocusingScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public NonFocusingScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public NonFocusingScrollView(Context context)
	{
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				// The totals reset on each press, so one gesture never carries into the next.
				totalDx = 0;
				totalDy = 0;
				lastX = event.getX();
				lastY = event.getY();
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				float ex = event.getX();
				float ey = event.getY();
				totalDx += Math.abs(ex - lastX);
				totalDy += Math.abs(ey - lastY);
				lastX = ex;
				lastY = ey;
				// Example: moving from (0,0) to (5,12) and then to (15,14) gives totals of 15 and
				// 14, so the child keeps the gesture.
				if (totalDx > totalDy)
				{
					return false;
				}
				break;
			}
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect)
	{
		// Reporting that focus was taken, without handing it on, keeps children from receiving
		// focus through this view.
		return true;
	}

}
