/*
 * Shows the login page in a WebView and exposes a JsBridge to page script as js_invoke. A spinning
 * overlay is shown while pages load. Links to other sites, and downloads, are handed to outside
 * apps. Loading the page and checking the version on the server start together, and only a forced
 * update opens the update dialog. loadHomeData fetches the home JSON, saves it to the private file
 * "homejson" and moves on to BaseActivity. initViews must run before any WebView callback, because
 * those callbacks and onKeyDown use progressLayout and progressAnimation.
 */
package com.melrolix.anhuib2b.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.melrolix.anhuib2b.BaseActivity;
import com.melrolix.anhuib2b.MyApplication;
import com.melrolix.anhuib2b.R;
import com.melrolix.anhuib2b.data.UpdateInfo;
import com.melrolix.anhuib2b.helper.LoadingDialogHelper;
import com.melrolix.anhuib2b.helper.VersionUpdateTask;
import com.melrolix.anhuib2b.webbridge.JsBridge;

import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * The activity is registered with MyApplication by name, and pressing back when no page is loading
 * ends the whole process rather than returning to an earlier screen.
 */
public class LoginInfoViewActivity extends Activity {
	private WebView mWebView;
	private AnimationDrawable progressAnimation = null;
	private RelativeLayout progressLayout;
	private ImageView progressImage;
	private ProgressDialog progressDialog;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.registerActivity("LoginInfoViewActivity", this);
		setContentView(R.layout.login_webviewclient);
		// This must come before loadUrl so that the overlay fields are set by the time
		// onPageStarted or onProgressChanged first runs.
		initViews();
		mWebView = (WebView) findViewById(R.id.infoview);

		// The handler only runs the default handling; it exists so that JsBridge has a Handler on
		// the main thread to post to.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}

		};
		JsBridge jsBridge = new JsBridge(this, mWebView, null, null, handler,
				null);
		// Page script reaches the bridge under the name js_invoke, and shouldOverrideUrlLoading
		// keeps pages from other sites out of this WebView.
		mWebView.addJavascriptInterface(jsBridge, "js_invoke");
		// Passing true also removes cached files on disk, so every creation fetches the login page
		// again.
		mWebView.clearCache(true);
		WebSettings set = mWebView.getSettings();
		set.setJavaScriptEnabled(true);// 支持js
		set.setBuiltInZoomControls(true);
		set.setCacheMode(WebSettings.LOAD_DEFAULT);
		set.setDefaultTextEncodingName("UTF-8");// 防止乱码
		set.setUseWideViewPort(true);
		set.setLoadWithOverviewMode(true);
		// setDisplayZoomControls exists only from HONEYCOMB on, and this check is strictly
		// greater, so it runs on later levels only; pinch zoom keeps working while the on-screen
		// zoom buttons are hidden.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			set.setDisplayZoomControls(false);
		}
		mWebView.requestFocus();
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.i("InfoViewActivity", "InfoViewActivity---->onPageStarted");
				progressLayout.setVisibility(View.VISIBLE);
				// AnimationDrawable.start does nothing while the animation is running, so stopping
				// it first makes every new page restart the spinner from its first frame.
				progressAnimation.stop();
				progressAnimation.start();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load without asking the user, so the page
				// never shows over a failed TLS check.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 其他网站的页面交给浏览器打开，不让它调用 js_invoke
				if (!JsBridge.isShopPage(url)) {
					// Returning true tells the WebView not to load the URL itself; the system
					// picks whatever app handles ACTION_VIEW for it.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				// Shop pages fall through to the default, which lets the WebView load them in
				// place with the bridge still attached.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The overlay hides early, at 70 percent rather than 100: a report of 70 hides it,
				// while 65 leaves it showing.
				if (newProgress >= 70) {
					progressLayout.setVisibility(View.GONE);
					progressAnimation.stop();
				}
			}
		});
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				// Downloads are not saved by the WebView; the URL goes to an outside app through
				// ACTION_VIEW.
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);

			}
		});
		// The extra defaults to false, so history is cleared only when the caller asks for it.
		if (getIntent().getBooleanExtra("clearWebViewHistory", false)) {
			mWebView.clearHistory();
		}
		mWebView.loadUrl("http://portal.example/b2b/portal/interface/login.do");
		// The version request runs beside the page load, so the update dialog may appear over a
		// page that is still loading.
		checkVersion();
	}

	@Override
	protected void onDestroy() {
		// The WebView is hidden and destroyed before the activity's own teardown.
		mWebView.setVisibility(View.GONE);
		mWebView.destroy();
		super.onDestroy();
	}

	private void initViews() {
		progressLayout = (RelativeLayout) findViewById(R.id.progressbar_linearlayout);
		progressImage = (ImageView) findViewById(R.id.progressBar1);
		progressAnimation = (AnimationDrawable) progressImage.getBackground();
	}

	// 按钮处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means a held-down back key acts only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// While the overlay shows, back only cancels the load and is consumed, so the screen
			// stays open.
			if (progressLayout.getVisibility() == View.VISIBLE) {
				progressLayout.setVisibility(View.GONE);
				progressAnimation.stop();
				mWebView.stopLoading();
				return true;
			} else {
				// With nothing loading, back closes every registered activity and then ends the
				// process; System.exit runs only if killProcess has not already stopped the
				// process.
				MyApplication.finishAllActivities();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The dialog is an inner, non-static class, so it can hand the enclosing activity to
	 * VersionUpdateTask as that task's context.
	 */
	public class VersionUpdateDialog extends AlertDialog {
		private String apkUrl;
		private String updateContent;

		public VersionUpdateDialog(Context context, int theme, String apkUrl,
				String updateContent) {
			super(context, theme);
			this.apkUrl = apkUrl;
			this.updateContent = updateContent;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.versionupdate_hint);
			TextView updateContent_tx = (TextView) findViewById(R.id.update_content);
			updateContent_tx.setText(this.updateContent);
			Button update_later = (Button) findViewById(R.id.update_later);
			update_later.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			Button update_now = (Button) findViewById(R.id.update_now);
			update_now.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The task is started with the APK URL and keeps running after the dialog is
					// dismissed on the next line.
					new VersionUpdateTask(LoginInfoViewActivity.this)
							.execute(apkUrl);
					dismiss();
				}
			});
		}
	}

	public void checkVersion() {
		MyApplication.getHttpClient().get(
				"http://portal.example/b2b/portal/interface/qryVersion.do",
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						// A failed request shows nothing, and the user simply stays on the login
						// page.
						super.onFailure(arg0, arg1);
					}

					@Override
					public void onSuccess(int arg0, String data) {
						super.onSuccess(arg0, data);
						try {
							String current_version = MyApplication
									.getVersionName();
							JSONObject dataObject = new JSONObject(data);
							if (dataObject != null) {
								String apkUrl = dataObject.optString("apkUrl");
								String isForceUpdate = dataObject
										.optString("isForceUpdate");
								String status = dataObject.optString("status");
								String updateContent = dataObject
										.optString("updateContent");
								String version = dataObject
										.optString("version");
								UpdateInfo updateInfo = null;
								// Equal versions pass this gate, but versionOrder below must be
								// strictly positive, so equal versions never reach the dialog.
								if (status.equals("0")
										&& UpdateInfo.compareVersions(version, current_version) >= 0) {
									// 版本有更新
									updateInfo = new UpdateInfo(true,
											current_version, version, apkUrl,
											isForceUpdate, updateContent);
								}
								if (updateInfo == null) {
									return;
								}
								String[] updateContent_List = updateInfo.getUpdateContent()
										.split("[|]+");
								String updateContent_String = "";
								for (int j = 0; j < updateContent_List.length; j++) {
									updateContent_String += updateContent_List[j]
											+ "\n";
								}
								int versionOrder = 0;
								// Versions are compared only when neither is empty; a
								// NumberFormatException leaves versionOrder at 0, which skips the
								// dialog.
								if (!"".equals(updateInfo.getServerVersion())
										&& !"".equals(updateInfo.getCurrentVersion())) {
									try {
										versionOrder = UpdateInfo.compareVersions(
												updateInfo.getServerVersion(),
												updateInfo.getCurrentVersion());
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}
								}
								if (updateInfo.hasNewVersion()
										&& versionOrder > 0) {
									// Only isForceUpdate equal to "Y" shows the dialog; optional
									// updates are dropped without any notice.
									if (updateInfo.getIsForceUpdate().equals(
											"Y")) {
										new VersionUpdateDialog(
												LoginInfoViewActivity.this,
												R.style.CustomDialog, updateInfo
												.getApkUrl(),
												updateContent_String)
												.show();
									}
								}
							}
						} catch (Exception e) {
							// Appending "" turns a null exception message into the text "null"
							// before it is logged.
							Log.e("checkasync", e.getMessage() + "");
						}
					}

				});
	}

	public void loadHomeData() {
		// A click while the dialog shows only closes it, and the request below still goes out;
		// otherwise a new loading dialog is shown.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		} else {
			progressDialog = LoadingDialogHelper.show(this);
		}
		MyApplication.getHttpClient().get(
				"http://portal.example/b2b/portal/interface/qryClientIndex.do",
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						// On failure the dialog is closed and the screen stays as it was, with no
						// message.
						progressDialog.dismiss();

					}

					@Override
					public void onSuccess(int arg0, String response) {
						super.onSuccess(arg0, response);
						progressDialog.dismiss();

						FileOutputStream fileout = null;
						try {
							JSONObject jobject = new JSONObject(response);
							String status = jobject.optString("status");
							// A status of "0" means success: the whole response is written to the
							// "homejson" file, which MODE_PRIVATE overwrites, and then
							// BaseActivity is started with CLEAR_TOP and this activity finishes.
							if (status.equals("0")) {
								fileout = openFileOutput(
										"homejson",
										Context.MODE_PRIVATE);
								if (jobject != null) {
									// getBytes uses the platform's default charset, so anything
									// that reads "homejson" must decode it the same way.
									fileout.write(jobject.toString().getBytes());
									Intent intent = new Intent(
											LoginInfoViewActivity.this,
											BaseActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
								}
							} else {
								// Any other status means the home data could not be had, and
								// pressing OK ends the process.
								AlertDialog.Builder builder = new AlertDialog.Builder(
										LoginInfoViewActivity.this);
								builder.setMessage("获取资源失败，系统退出")
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int id) {
														// 关闭对话框
														dialog.cancel();
														// 杀死该应用进程
														android.os.Process
																.killProcess(android.os.Process
																		.myPid());
													}
												});
								builder.create().show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// The stream is closed on every path, including after a failed parse
							// or write, and only if it was ever opened.
							try {
								if (fileout != null) {
									fileout.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
}
