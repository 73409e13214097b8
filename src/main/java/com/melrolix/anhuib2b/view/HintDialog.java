/*
 * Shows a modal notice with a title, a message and either one or two buttons, and reports clicks,
 * back presses, display and cancellation to a HintListener. show creates a new Dialog per call,
 * sizes it from the screen width, fills in texts only where non-empty strings are given, picks the
 * one- or two-button look, and registers a key listener for back. Every button click, and the back
 * key when enabled, closes the dialog by cancel, which in turn reports onCancel. The dialog is not
 * cancelable, so it closes no other way.
 */
package com.melrolix.anhuib2b.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.melrolix.anhuib2b.R;

/**
 * 确定提示框
 * 提示语和一个或两个按钮
 */
public class HintDialog {

	/**
	 * 确定提示框
	 * @param activity 所在的页面
	 * @param _titleString 标题
	 * @param _messageString 提示语
	 * @param _twoButtonFlag 默认是一个按钮，true两个按钮
	 * @param _LeftButtonText 左边按钮的文字（一个按钮，填ok或空）
	 * @param _RightButtonText 右边按钮的文字（一个按钮，填ok或空）
	 * @param _backKeyCancelFlag true 返回键增加关闭提示框
	 * @param listener 提示框回调
	 */
	public static void show(final Activity activity, String _titleString, String _messageString, boolean _twoButtonFlag, String _LeftButtonText, String _RightButtonText, final boolean _backKeyCancelFlag, final HintListener listener) {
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
        // Starts at 60% of the screen width; the setLayout after show resets it to 80%, so on a
        // 720 px screen the final width is 576 px.
        params.width = (int)(screenWidth*0.6);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
          
		//设置布局
        LayoutInflater inflater = activity.getLayoutInflater();
		View v = inflater.inflate(R.layout.custom_hint_dialog, null);
		
		//设置标题
		TextView titleTextView = (TextView)v.findViewById(R.id.custom_dialog_title_textview);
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
		// The right button is the ok button in both modes; without text it keeps the label from
		// the layout.
		if (!TextUtils.isEmpty(_RightButtonText)) {
			okButton.setText(_RightButtonText);
		}
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				listener.onClickOk();
			}
		});
		
		//取消按钮
		Button cancelButton = (Button)v.findViewById(R.id.custom_dialog_cancel_button);
		// With two buttons, the cancel button becomes the left one and the ok button switches to a
		// right-side background so the pair looks joined. _LeftButtonText is read only in this
		// branch.
		if (_twoButtonFlag) {
			cancelButton.setVisibility(View.VISIBLE);
			okButton.setBackgroundResource(R.drawable.custom_dialog_button_right_selector);
			if (!TextUtils.isEmpty(_LeftButtonText)) {
				cancelButton.setText(_LeftButtonText);
			}
			cancelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.cancel();
					listener.onClickCancel();
				}
			});
		}else {
			// With one button, the cancel button is hidden with GONE so it takes no space and gets
			// no click listener, and the ok button uses the single-button background.
			cancelButton.setVisibility(View.GONE);
			okButton.setBackgroundResource(R.drawable.custom_dialog_button_single_selector);
		}

        dialog.setContentView(v);
		// Back and outside taps cannot close the dialog by themselves, but the key listener below
		// still receives the back key because it is consulted before the dialog's own key
		// handling.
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
				listener.onCancel();
			}
		});
        
        //返回键处理
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean isReturn = false;
				// Only the first back key-down is handled, not its key-up nor auto-repeats from
				// holding the key. Returning true stops the default back handling.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount()==0) {
					// When the flag is false the dialog stays open and only onBackKeyDown is
					// reported; when it is true, the cancel also leads to onCancel.
					if (_backKeyCancelFlag) {//增加关闭提示框
						dialog.cancel();
					}
					listener.onBackKeyDown();
					isReturn = true;
				}
				
				return isReturn;
			}
		});
        
        dialog.show();
        dialog.getWindow().setLayout((int)(screenWidth*0.8), WindowManager.LayoutParams.WRAP_CONTENT);
	}
	
	public interface HintListener {
		/**
		 * 返回键的行为
		 */
		void onBackKeyDown();

		/**
		 * 触发提示框消失的行为
		 */
		void onCancel();

		/**
		 * 两个按钮时，左边按钮的行为
		 */
		void onClickCancel();
		
		/**
		 * 一个按钮时，按钮的行为
		 * 两个按钮时，右边按钮的行为
		 */
		void onClickOk();

		/**
		 * 提示框显示
		 */
		void onShow();
		
	}
}
