/*
 * Downloads an APK in the background and offers to install it. doInBackground hands the URL to
 * downloadApk, which writes the response body into the app's private files under apkName and
 * returns "success" or an empty string. onPostExecute passes that result to onDownloadFinished on
 * the UI thread, which shows an install dialog or an error toast. The task keeps its Activity for
 * file access, dialogs and starting the installer.
 */
package com.melrolix.anhuib2b.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import com.melrolix.anhuib2b.MyApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class VersionUpdateTask extends AsyncTask<String, Void, String> {
	private Activity activity;

	private String tag = "VersionUpdateAsyncTask";
	/**
	 * Shared by downloadApk and the install click handler, which must resolve the same file.
	 */
	private String apkName = "newApp.apk";

	public VersionUpdateTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Only params[0], the URL, is read. The file is opened before the request is sent, so a failed
	 * or non-200 response still leaves an empty file under apkName.
	 */
	protected String downloadApk(String... params) {
		String filePath = "";
		String url = params[0];
		FileOutputStream fos = null;
		try {
			fos = activity.openFileOutput(apkName,
					Context.MODE_WORLD_READABLE);
			HttpGet get = new HttpGet(url);
			HttpClient httpClient = MyApplication.getApacheClient();
			HttpResponse response = httpClient.execute(get);
			int code = response.getStatusLine().getStatusCode();
			// Any status other than 200 skips the copy and returns an empty string, which
			// onDownloadFinished treats as failure.
			if (code == 200) {
				HttpEntity entity = response.getEntity();
				InputStream inputStream = entity.getContent();
				BufferedInputStream bis = new BufferedInputStream(inputStream);
				byte[] buf = new byte[1024];
				int length = -1;
				while ((length = bis.read(buf)) != -1) {
					fos.write(buf, 0, length);
				}
				fos.flush();
				bis.close();
				inputStream.close();
				fos.close();
				// Only this marker string is matched by onDownloadFinished; any exception above
				// skips it and is only logged.
				filePath = "success";
			}
		} catch (Exception e) {
			Log.e(tag, "" + e.getMessage());
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				Log.e(tag, "" + e.getMessage());
			}
		}
		return filePath;
	}

	protected void onDownloadFinished(String result) {
		Log.d(tag, result);
		// result is never null here, since downloadApk always returns either "" or "success"; trim
		// tolerates surrounding whitespace.
		if ("success".equals(result.trim())) {
			new AlertDialog.Builder(activity)
			.setTitle("系统安装提示")
			.setCancelable(false)
			.setMessage("新版本下载完成，是否立即安装？")
			.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Rebuilds the path that openFileOutput wrote to: the files directory
							// plus apkName.
							File file = new File(activity.getFilesDir().getAbsolutePath() + File.separator + apkName);
							Intent intent = new Intent();
							// NEW_TASK lets the installer run apart from this activity, which is
							// finished and has its process killed right after the start call.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setAction(Intent.ACTION_VIEW);
							Uri uri = Uri.fromFile(file);
							intent.setDataAndType(uri,
									"application/vnd.android.package-archive");
							activity.startActivity(intent);
		    					activity.finish();
		    					Process.killProcess(Process.myPid());
						}
					})
			.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
	
					@Override
					public void onClick(DialogInterface dialog,
						int which) {
						dialog.dismiss();
					}
				}) 
			.create()
			.show();
		} else {
			Toast.makeText(
					activity,
					"升级过程出现异常错误 升级可能不能正常完成",
					Toast.LENGTH_SHORT).show();
		}
		// Calls the base onPostExecute directly, because the overridden onPostExecute routes here.
		super.onPostExecute(result);
	}

	@Override
	protected String doInBackground(String... params) {
		return downloadApk(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onDownloadFinished(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
