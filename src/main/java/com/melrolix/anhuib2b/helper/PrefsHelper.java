/*
 * Reads and writes strings in one named SharedPreferences file through the held Context, opening
 * the file again on every call.
 */
package com.melrolix.anhuib2b.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
	private Context context;

	public PrefsHelper(Context context) {
		this.context = context;
	}

	private SharedPreferences getPrefs() {
		return context.getSharedPreferences("melrolix_unicom_sharepreference_3",
				Context.MODE_APPEND);
	}

	public String getString(String key) {
		// A missing key yields an empty string, not null.
		return getPrefs().getString(key, "");
	}

	public void putString(String key, String value) {
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putString(key, value);
		// commit writes synchronously before returning; its boolean result is ignored.
		editor.commit();
	}
}
