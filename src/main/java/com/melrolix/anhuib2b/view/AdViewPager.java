/*
 * A ViewPager that takes every touch from its children and reports short taps.
 * onInterceptTouchEvent always claims the gesture, and onTouchEvent records where the finger went
 * down and where it lifted. If the lift is within 20 pixels of the press on both axes, it calls
 * the registered OnSingleTouchListener instead of returning the pager's own result.
 */
package com.melrolix.anhuib2b.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AdViewPager extends ViewPager
{
	
	PointF downPoint = new PointF();
	PointF upPoint = new PointF();
	OnSingleTouchListener listener;

	public AdViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		return super.dispatchTouchEvent(ev);
	}
	
	public void notifySingleTap()
	{
		if (listener != null)
		{
			listener.onSingleTouch();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// super still runs so the pager keeps tracking drag state, even though its result is
		// ignored.
		super.onInterceptTouchEvent(ev);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean consumed = true;
		boolean handled = super.onTouchEvent(event);
		upPoint.x = event.getX();
		upPoint.y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			downPoint.x = event.getX();
			downPoint.y = event.getY();
			// Stops parents from taking over the gesture once it has started here.
			requestDisallowInterceptTouchEvent(true);
		}

		// Example: down at (100, 50) and up at (115, 62) give differences of 15 and 12. Both are
		// within 20, so this counts as a tap and the event is reported consumed.
		if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(Math.abs(downPoint.x) - Math.abs(upPoint.x)) <= 20 && Math.abs(Math.abs(downPoint.y) - Math.abs(upPoint.y)) <= 20)
		{
			notifySingleTap();
		}
		else
		{
			consumed = handled;
		}
		return consumed;
	}
	
	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener)
	{
		listener = onSingleTouchListener;
	}

	public interface OnSingleTouchListener
	{
		public void onSingleTouch();
	}
}
