/*
 * Shows a modal prompt over the given activity with a title, a message and three buttons, and
 * reports what happens through a ConfirmListener. show builds a new Dialog on each call, sizes it
 * from the screen width, inflates the layout, wires the buttons and then displays it; nothing is
 * kept between calls. Each button first cancels the dialog. The dialog cannot be closed by back or
 * an outside touch, so those three buttons are the only way it closes, and each such close also
 * reaches onDismiss through the cancel listener.
 */
package com.melrolix.anhuib2b.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.melrolix.anhuib2b.R;

/**
 * 确定提示框
 * 提示语和三个按钮：确定、最小化、取消
 */
public class ConfirmDialog {

	public static void show(final Activity activity, String _titleString, String _messageString, final ConfirmListener listener) {
		final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
		//获取屏幕像素
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float density = metrics.density;
        int densityDPI = metrics.densityDpi;
        float xdpi = metrics.xdpi;
        float ydpi = metrics.ydpi;
        
        Log.i("DisplayMetrics", "xdpi=" + xdpi + "; ydpi=" + ydpi);
        Log.i("DisplayMetrics", "density=" + density + "; densityDPI=" + densityDPI);
        
		int screenWidth = metrics.widthPixels;
		Log.i("DisplayMetrics", "screenWidth=" + screenWidth);
		
		//设置dialog宽度、高度
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width starts at 60% of the screen, e.g. 648 px on a 1080 px display; the setLayout call
        // after show later widens it to 80%, so the final width is 864 px.
        params.width = (int)(screenWidth*0.6);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
          
		//设置布局
        LayoutInflater inflater = activity.getLayoutInflater();
		View v = inflater.inflate(R.layout.custom_dialog, null);
		
		//设置标题
		TextView titleTextView = (TextView)v.findViewById(R.id.custom_dialog_title_textview);
		// A null or empty title leaves whatever text the layout defines.
		if (!TextUtils.isEmpty(_titleString)) {
			titleTextView.setText(_titleString);
		}
		
		//设置提示
		TextView messageTextView = (TextView)v.findViewById(R.id.custom_dialog_message_textview);
		if (!TextUtils.isEmpty(_messageString)) {
			messageTextView.setText(_messageString);
		}
		
		//确定按钮
		Button okButton = (Button)v.findViewById(R.id.custom_dialog_ok_button);
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancelling here also triggers the cancel listener below, so the caller gets
				// onDismiss besides onOkClick.
				dialog.cancel();
				listener.onOkClick();
			}
		});
		
		//最小化：回到桌面
		Button minimizeButton = (Button)v.findViewById(R.id.custom_dialog_minimize_button);
		minimizeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// Sends the user to the home screen instead of finishing the activity, and
				// NEW_TASK is needed because the home activity runs in its own task. No button
				// callback is made here, only onDismiss through the cancel.
				Intent i=new Intent(Intent.ACTION_MAIN);
			    i.addCategory(Intent.CATEGORY_HOME);
			    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    activity.startActivity(i);
			}
		});
		
		//取消按钮
		Button cancelButton = (Button)v.findViewById(R.id.custom_dialog_cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				listener.onCancelClick();
			}
		});

        dialog.setContentView(v);
		// With both off, neither back nor an outside tap closes the dialog, so the listener has to
		// handle the outcome of each button.
		dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface arg0) {
				listener.onShow();
			}
		});
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				listener.onDismiss();
			}
		});
        dialog.show();
        dialog.getWindow().setLayout((int)(screenWidth*0.8), WindowManager.LayoutParams.WRAP_CONTENT);
	}
	
	public interface ConfirmListener {
		/**
		 * 提示框显示
		 */
		void onShow();

		/**
		 * 确定
		 */
		void onOkClick();
		
		/**
		 * 取消
		 */
		void onCancelClick();

		/**
		 * 关闭提示框
		 */
		void onDismiss();
		
	}
}
