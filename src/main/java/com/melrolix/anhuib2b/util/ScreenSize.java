/*
 * A mutable holder for a screen width and height in pixels, filled by ScreenUtil.
 */
package com.melrolix.anhuib2b.util;

public class ScreenSize 
{
	public int width;
	public int height;
}
