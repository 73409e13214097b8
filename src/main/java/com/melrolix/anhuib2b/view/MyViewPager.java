/*
 * A ViewPager that claims every touch from its children and mirrors the press state into
 * HomeFragment.isDataLoaded.
 */
package com.melrolix.anhuib2b.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melrolix.anhuib2b.fragment.HomeFragment;

public class MyViewPager extends ViewPager
{
	/*
	 * 阻止点击事件的向下传递
	 */
	
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The flag is cleared while a finger is down and set again on release. Other actions
			// leave it unchanged, and every event still reaches the base pager.
			HomeFragment.isDataLoaded = false;
			System.out.println("viewpager的按下事件");
			break;
		case MotionEvent.ACTION_UP:
			HomeFragment.isDataLoaded = true;
			System.out.println("viewpager的抬起事件");
			break;

		default:
			break;
		}
		
		return super.onTouchEvent(ev);
	}
}
