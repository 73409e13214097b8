/*
 * Converts dp to pixels and reads the default display's pixel size into a shared ScreenSize.
 */
package com.melrolix.anhuib2b.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtil 
{
	public static int dpToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results to the nearest pixel: 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * Every call reuses this one instance and overwrites it, so an object returned by an earlier
	 * call changes too.
	 */
	private static ScreenSize screenSize;
	public static ScreenSize getScreenSize(Context context)
	{
		DisplayMetrics metric = new DisplayMetrics();
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metric);
		if(screenSize==null)
			screenSize=new ScreenSize();
		screenSize.width = metric.widthPixels;  // 屏幕宽度（像素）
		screenSize.height = metric.heightPixels;  // 屏幕高度（像素）
		return screenSize;
	}
}
