/*
 * Builds, shows and returns a progress dialog with a fixed loading message that the back key
 * cannot cancel, so only the caller's dismiss() closes it.
 */
package com.melrolix.anhuib2b.helper;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialogHelper {

	/**
	 * Shows a loading dialog and returns it, so the caller can dismiss it when its request ends.
	 */
	public static ProgressDialog show(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("正在加载...");
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}
}
