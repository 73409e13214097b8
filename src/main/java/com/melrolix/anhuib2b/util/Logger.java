/*
 * Writes one log line at a level chosen by a numeric type, tagged with the simple class name of
 * the passed object.
 */
package com.melrolix.anhuib2b.util;

import android.util.Log;

public class Logger {
	/**
	 * @param type
	 *            1、DEBUG 2、ERROR 3、INFO 4、WARN 5、VERBOSE
	 */
	public static void log(Object o, String msg, int type) {
		// Types outside 1 to 5 log nothing. For types 1 to 5, a null object throws
		// NullPointerException when its class is read.
		switch (type) {
		case 1:
			Log.d(o.getClass().getSimpleName(), msg);
			break;
		case 2:
			Log.e(o.getClass().getSimpleName(), msg);
			break;
		case 3:
			Log.i(o.getClass().getSimpleName(), msg);
			break;
		case 4:
			Log.w(o.getClass().getSimpleName(), msg);
			break;
		case 5:
			Log.v(o.getClass().getSimpleName(), msg);
			break;
		}
	}
}
