/*
 * Runs the login screen. The user enters an account, picks a service password or a random password
 * that the server sends out on request, types digits on a popup keypad, and answers a check code
 * image drawn on the device. onCreate builds the views and listeners and starts an asynchronous
 * version check. Keypad digits arrive through the PasswordView callbacks and are added to the list
 * that passType selects. The login button checks the input, posts encrypted credentials, and on
 * success goToHome fetches the home data, writes it to a private file and opens BaseActivity. One
 * progressDialog is opened before the login post and closed by whichever callback ends that chain.
 */
package com.melrolix.anhuib2b.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melrolix.anhuib2b.BaseActivity;
import com.melrolix.anhuib2b.MyApplication;
import com.melrolix.anhuib2b.R;
import com.melrolix.anhuib2b.constant.Constants;
import com.melrolix.anhuib2b.data.UpdateInfo;
import com.melrolix.anhuib2b.helper.AesCrypto;
import com.melrolix.anhuib2b.helper.LoadingDialogHelper;
import com.melrolix.anhuib2b.helper.PrefsHelper;
import com.melrolix.anhuib2b.helper.VersionUpdateTask;
import com.melrolix.anhuib2b.view.CheckCodeView;
import com.melrolix.anhuib2b.view.PasswordView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends Activity implements OnClickListener, PasswordView.PasswordListener {
	/**
	 * 登录账号输入框
	 */
	private EditText snInput;
	/**
	 * 登陆按钮
	 */
	private Button loginButton;
	/**
	 * 密码类型组
	 */
	private RadioGroup passwordTypeGroup;
	/**
	 * 随机密码链接
	 */
	private TextView randomPswdLink;
	/**
	 * 显示错误信息
	 */
	private TextView errorText;
	/**
	 * 服务密码文本框
	 */
	private TextView servicePswdText;
	/**
	 * 随机密码文本框
	 */
	private TextView randomPswdText;
	/**
	 * Opens the dealer login web page inside InfoViewActivity; it is wired in initListeners.
	 */
	private TextView dealerLoginLink;
	/**
	 * 密码界面
	 */
	private LinearLayout servicePswdLayout;
	/**
	 * Shown while passType is "0" (random password) and hidden while it is "1".
	 */
	private LinearLayout randomPswdLayout;
	/**
	 * 密码类型
	 */
	private String passType = "0";
	private FrameLayout rootLayout;
	/**
	 * Opened just before the login post. It stays open through goToHome when login succeeds, and
	 * is dismissed by the failure, error or non-zero status branches.
	 */
	private ProgressDialog progressDialog;
	private PrefsHelper prefs;
	/**
	 * One entry per keypad press, in the order pressed. Joining the entries gives the plain
	 * password. Every change rebuilds servicePswd/randomPswd and the masked text together, so the
	 * three stay in step.
	 */
	private List<String> servicePswdList = new ArrayList<String>();
	private List<String> randomPswdList = new ArrayList<String>();
	/**
	 * The plain password that the login button sends for the matching passType. An empty value
	 * means nothing has been entered and blocks the login.
	 */
	private String servicePswd = "";
	private String randomPswd = "";
	/**
	 * Set from the "desc" field of the home data response in goToHome.
	 */
	public String statusDesc;

	/**
	 * Set in initViews. goToHome and the login callback use it to open private files, start
	 * BaseActivity and finish this screen.
	 */
	public static LoginActivity instance;
	/**
	 * 验证码生成
	 */
	private CheckCodeView checkCodeView;
	private ImageView checkCodeImage;
	private EditText checkCodeInput;
	/**
	 * The expected check code. The login button compares the trimmed input against it, ignoring
	 * case.
	 */
	private String checkCode;
	private PasswordView passwordView;
	/**
	 * Static so that VersionUpdateDialog can show it when a download starts.
	 */
	public static TextView versionUpdateHint;

	/**
	 * Hides the soft keyboard for v after a 10 ms delay. The hide call runs on the Timer's
	 * background thread, not on the UI thread, and only when the input method manager reports it
	 * is active.
	 */
	public static void timerHideKeyboard(final View v) {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			public void run() {
				InputMethodManager imm = (InputMethodManager)
						v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
			}
		}, 10);
	}

	/**
	 * Hides the soft keyboard using v's window token, with no delay.
	 */
	public static void hideKeyboard(EditText v, Context c) {
		InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * 刷新核对码
	 */
	private void refreshCheckCode() {
		// Draws a new image and reads the view's code right afterwards, so the stored answer
		// matches the picture now on screen.
		Bitmap bitmap = checkCodeView.createBitmap();
		checkCode = checkCodeView.code;
		checkCodeImage.setImageBitmap(bitmap);
	}

	/**
	 * 初始化UI
	 */
	public void initViews() {
		// Must be set before any network callback uses LoginActivity.instance.
		instance = LoginActivity.this;
		rootLayout = (FrameLayout) findViewById(R.id.root_layout);
		loginButton = (Button) findViewById(R.id.btn_login);
		snInput = (EditText) findViewById(R.id.et_sn);
		servicePswdText = (TextView) findViewById(R.id.text_pswd);
		randomPswdText = (TextView) findViewById(R.id.text_pswd_random);
		servicePswdText.setOnClickListener(this);
		randomPswdText.setOnClickListener(this);
		passwordTypeGroup = (RadioGroup) findViewById(R.id.rg_pswd_type);
		randomPswdLink = (TextView) findViewById(R.id.tv_pswd_random);
		errorText = (TextView) findViewById(R.id.tv_loginerr);
		servicePswdLayout = (LinearLayout) findViewById(R.id.ll_pswd);
		versionUpdateHint = (TextView) findViewById(R.id.versionupdate_hint);
		randomPswdLayout = (LinearLayout) findViewById(R.id.ll_random_pswd);
		dealerLoginLink = (TextView) findViewById(R.id.tv_login_1);
		// Switches the active password type. Button a selects the service password ("1") and
		// button b the random password ("0"). Only the matching input row stays visible, and later
		// keypad digits go to that type's list.
		passwordTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				switch (i) {
					case R.id.rg_pswd_type_a:
						passType = "1";
						randomPswdLayout.setVisibility(View.GONE);
						servicePswdLayout.setVisibility(View.VISIBLE);
						break;
					case R.id.rg_pswd_type_b:
						passType = "0";
						randomPswdLayout.setVisibility(View.VISIBLE);
						servicePswdLayout.setVisibility(View.GONE);
						break;
					default:
						break;
				}
			}
		});
		randomPswdLink.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the account as typed, without encryption, unlike the login post.
				RequestParams params = new RequestParams();
				params.put("userName", snInput.getText().toString());
				MyApplication.getHttpClient().post("http://portal.example/b2b/portal/interface/randomPswd.do", params, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(LoginActivity.this, "请求失败，请重新获取", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						// An empty body is ignored. If "desc" is missing, a default notice is
						// shown. The desc text is rendered as HTML in the toast. A JSON parse
						// error is only printed, so the user gets no message.
						if (!TextUtils.isEmpty(content)) {
							try {
								JSONObject jo = new JSONObject(content);
								String desc = jo.optString("desc", "随机码已经下发，请注意查收");
								Toast.makeText(LoginActivity.this, Html.fromHtml(desc), Toast.LENGTH_LONG).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				});
			}
		});
		checkCodeView = CheckCodeView.getInstance();
		checkCodeImage = (ImageView) findViewById(R.id.iv_checkcode);
		checkCodeInput = (EditText) findViewById(R.id.et_checkcode);
		checkCodeImage.setOnClickListener(this);
		// Draws the first check code, then starts the version check, which returns later on its
		// own callback.
		refreshCheckCode();
		checkVersion();
	}

	public void initListeners() {
		loginButton.setOnClickListener(new OnClickListener() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				// Clears any error text left from an earlier attempt before the new validation.
				errorText.setText("");
				errorText.setVisibility(View.INVISIBLE);
				// Starts as "1" and is replaced by the stored password for passType "0" or "1".
				// For any other passType it would stay "1".
				String password = "1";
				if (TextUtils.isEmpty(snInput.getText().toString())) {
					Toast.makeText(LoginActivity.this, "请输入账号", Toast.LENGTH_LONG).show();
				} else {
					// Checks run in order: account, then the password of the active type, then the
					// check code. Each failure shows a toast and sends nothing.
					if (passType.equals("0")) {
						if (TextUtils.isEmpty(randomPswd)) {
							Toast.makeText(LoginActivity.this, "请输入随机密码", Toast.LENGTH_LONG).show();
							return;
						}
						password = randomPswd;

					} else if (passType.equals("1")) {
						if (TextUtils.isEmpty(servicePswd)) {
							Toast.makeText(LoginActivity.this, "请输入服务密码", Toast.LENGTH_LONG).show();
							return;
						}
						password = servicePswd;
					}
					// Example: checkCode "aB3k" and input " ab3K " pass, because the input is
					// trimmed and the comparison ignores case. An empty input gets its own
					// message.
					if (TextUtils.isEmpty(checkCodeInput.getText().toString())) {
						Toast.makeText(LoginActivity.this, "验证码不能为空", Toast.LENGTH_LONG).show();
					} else if (!checkCodeInput.getText().toString().trim()
							.equalsIgnoreCase(checkCode)) {
						Toast.makeText(LoginActivity.this, "请输入正确的验证码", Toast.LENGTH_LONG).show();
					} else {
						// ANDROID_ID is sent as the device identifier.
						String deviceId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
						RequestParams params = new RequestParams();
						// Account and password are sent as AES hex strings. passType, source,
						// version and deviceId are sent in plain text.
						params.put("userName", AesCrypto.encryptToHex(snInput.getText().toString()));
						params.put("password", AesCrypto.encryptToHex(password));
						params.put("passType", passType);
						params.put("source", "android");
						params.put("version", MyApplication.getVersionName());
						params.put("deviceId", deviceId);
						// Sends the value stored in prefs under Constants.checkCode. A successful
						// login overwrites that value with the server's token, so the next login
						// sends the new token.
						params.put(Constants.checkCode, MyApplication.getPrefs().getString(Constants.checkCode));
						// Shows a new dialog when none is showing. If one is already showing, it
						// is dismissed instead, and the post still goes out.
						if (progressDialog == null || !progressDialog.isShowing()) {
							progressDialog = LoadingDialogHelper.show(LoginActivity.this);
						} else {
							progressDialog.dismiss();
						}
						MyApplication.getHttpClient().post("http://portal.example/b2b/portal/interface/mblLogin.do", params, new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(Throwable error, String content) {
								super.onFailure(error, content);
								progressDialog.dismiss();
								errorText.setText("登录请求失败");
								errorText.setVisibility(View.VISIBLE);
								Log.e("onFailure", " =========" + content);
							}

							@Override
							public void onSuccess(int statusCode, String content) {
								super.onSuccess(statusCode, content);
								// Logs only the count and names of the cookies the client now
								// holds, not their values.
								List<Cookie> cookies = ((DefaultHttpClient) MyApplication.getHttpClient().getHttpClient()).getCookieStore().getCookies();
								Log.d("login", "cookie---" + cookies.size());
								for (int i = 0; i < cookies.size(); i++) {
									Log.d("login", "cookie---name:" + cookies.get(i).getName());
								}
								try {
									// 保存Cookie
									MyApplication.setCookieList(((DefaultHttpClient) MyApplication.getHttpClient().getHttpClient()).getCookieStore().getCookies());
									// The cookies were saved to MyApplication before parsing, so
									// they are kept even if the body is not valid JSON.
									JSONObject jsonObject = new JSONObject(content);
									String status = jsonObject.optString("status");
									String desc = jsonObject.optString("desc");
									// Status "0" means success. The user id comes from the
									// response's "sn" and is also stored in prefs, so onResume can
									// refill the account field.
									if (status.equals("0")) {
										MyApplication.getInstance().setUserId(jsonObject.optString("sn"));
										prefs.putString("sn", MyApplication.getInstance().getUserId());
										String token = jsonObject.optString("token");
										MyApplication.getPrefs().putString(Constants.checkCode, token);
										MyApplication.syncCookieList();

										// Writes the raw response body to the private file
										// "userdatajson", replacing any earlier contents.
										FileOutputStream fos = null;
										try {
											fos = LoginActivity.instance.openFileOutput("userdatajson", MODE_PRIVATE);
											fos.write(content.getBytes());
										} catch (FileNotFoundException e) {
											e.printStackTrace();
										} catch (IOException e) {
											e.printStackTrace();
										} finally {
											try {
												fos.close();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
										// The progress dialog stays open here; goToHome's callback
										// dismisses it.
										goToHome();
									} else {
										// On a non-zero status the "sn" from the response is still
										// saved, and the server's desc is shown as the error.
										progressDialog.dismiss();
										MyApplication.getInstance().setUserId(jsonObject.optString("sn"));
										prefs.putString("sn", MyApplication.getInstance().getUserId());
										errorText.setText(desc);
										errorText.setVisibility(View.VISIBLE);
									}
									Log.e("LoginActivity", status);
								} catch (JSONException e) {
									// A body that is not valid JSON is reported with the same
									// message as a failed request.
									progressDialog.dismiss();
									errorText.setText("登录请求失败");
									errorText.setVisibility(View.VISIBLE);
									e.printStackTrace();
								}
							}
						});
					}

				}
			}
		});
		dealerLoginLink.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the dealer login page in InfoViewActivity, passing a title and a URL as
				// extras.
				Intent intent = new Intent(LoginActivity.this, InfoViewActivity.class);
				intent.putExtra("title", "批销商登录");
				intent.putExtra("url", "http://portal.example/b2b/client/clientImei/toPLogin.do");
				startActivity(intent);
			}
		});
	}

	public void goToHome() {
		// Fetches the home data with the cookies from login. Both callbacks dismiss the dialog
		// opened by the login button.
		MyApplication.getHttpClient().get("http://portal.example/b2b/portal/interface/qryClientIndex.do", new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				progressDialog.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				List<Cookie> cookies = ((DefaultHttpClient) MyApplication.getHttpClient().getHttpClient()).getCookieStore().getCookies();
				Log.d("getHomeHttpResourse", "cookie---" + cookies.size());
				for (int i = 0; i < cookies.size(); i++) {
					Log.d("getHomeHttpResourse", "cookie---name:" + cookies.get(i).getName());
				}
				// Dismissed before parsing, so every later branch runs with the dialog already
				// closed.
				progressDialog.dismiss();
				FileOutputStream fos = null;
				try {
					JSONObject jsonObject = new JSONObject(content);
					String status = jsonObject.optString("status");
					statusDesc = jsonObject.optString("desc");
					if (status.equals("0")) {
						// Status "0" writes the whole JSON to "homejson" before opening
						// BaseActivity.
						fos = LoginActivity.this.openFileOutput("homejson", MODE_PRIVATE);
						if (jsonObject != null) {
							fos.write(jsonObject.toString().getBytes());
							Intent intent = new Intent(LoginActivity.instance, BaseActivity.class);
							// CLEAR_TOP, followed by finish(), removes the login screen from the
							// back stack.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							LoginActivity.instance.startActivity(intent);
							LoginActivity.instance.finish();
						}
					} else {
						// A non-zero status shows a dialog, and pressing its button kills the
						// app's process.
						new AlertDialog.Builder(LoginActivity.instance).setMessage("获取资源失败，系统退出").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								Process.killProcess(Process.myPid());
							}
						}).create().show();
					}
				} catch (Exception e) {
					// Any parse or file error is only printed. The user stays on the login screen
					// with the dialog already closed.
					e.printStackTrace();
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}


	/**
	 * Asks the server for the current version and shows the update dialog only when the server
	 * marks the update as forced. Request failures are ignored.
	 */
	public void checkVersion() {
		final String url = "http://portal.example/b2b/portal/interface/qryVersion.do";
		MyApplication.getHttpClient().get(url, new AsyncHttpResponseHandler() {
			// 请求失败
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}

			// 请求成功
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				List<Cookie> cookies = ((DefaultHttpClient) MyApplication.getHttpClient().getHttpClient()).getCookieStore().getCookies();
				Log.d("check", "cookie---" + cookies.size());
				for (int i = 0; i < cookies.size(); i++) {
					Log.d("check", "cookie---name:" + cookies.get(i).getName());
				}
				try {
					String version = MyApplication.getVersionName();
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject != null) {
						String apkUrl = jsonObject.optString("apkUrl");
						String isForceUpdate = jsonObject.optString("isForceUpdate");
						String status = jsonObject.optString("status");
						String updateContent = jsonObject.optString("updateContent");
						String versionCode = jsonObject.optString("version");

						UpdateInfo updateInfo = null;
						if (status.equals("0")) {
							// An UpdateInfo is built only for status "0" and a server version that
							// compares >= the installed one; otherwise the method returns.
							if(UpdateInfo.compareVersions(versionCode, version)>=0) {
								updateInfo = new UpdateInfo(true, version, versionCode, apkUrl, isForceUpdate, updateContent);
							}
						}
						if (updateInfo == null) {
							return;
						}
						String updateText = "";
						// The regex splits on runs of '|'. Example: "fix A||fix B" gives "fix
						// A\nfix B\n".
						String[] contentLines = updateInfo.getUpdateContent().split("[|]+");
						for(int i=0; i<contentLines.length; i++)
							updateText += (contentLines[i] + "\n");
						// Stays 0 when either version string is empty or the comparison throws
						// NumberFormatException. An equal server version also gives 0, so no
						// dialog is shown in that case.
						int versionOrder = 0;
						try {
							if (!"".equals(updateInfo.getServerVersion()) && !"".equals(updateInfo.getCurrentVersion())) {
								// 两个版本号都解析成功后才生效，逐段按数字比较
								versionOrder = UpdateInfo.compareVersions(updateInfo.getServerVersion(), updateInfo.getCurrentVersion());
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						// The dialog needs a strictly newer server version and an isForceUpdate
						// value of exactly "Y".
						if (updateInfo.hasNewVersion() && versionOrder > 0) {
							if(updateInfo.getIsForceUpdate().equals("Y")){
								// 版本有更新，可更新
								VersionUpdateDialog updateDialog = new VersionUpdateDialog(LoginActivity.this, R.style.CustomDialog,updateInfo.getApkUrl(), updateText);
								updateDialog.show();
							}
						}
					}
				} catch (Exception e) {
					Log.e("checkasync", "" + e.getMessage());
				}
			}
		});
	}

	/**
	 * Update prompt that keeps the download URL and the formatted update notes. It is shown from
	 * checkVersion.
	 */
	public class VersionUpdateDialog extends AlertDialog {
		private String apkUrl;
		private String updateContent;
		public VersionUpdateDialog(Context context, int theme, String apkUrl, String updateContent) {
			super(context, theme);
			this.apkUrl = apkUrl;
			this.updateContent = updateContent;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The layout and its buttons are bound in onCreate, so the notes appear only once the
			// dialog is shown.
			setContentView(R.layout.versionupdate_hint);
			TextView textViewCon = (TextView)findViewById(R.id.update_content);
			textViewCon.setText(updateContent);
			Button buttonLater = (Button) findViewById(R.id.update_later);
			buttonLater.setOnClickListener(new View.OnClickListener() {
				// 稍后更新
				public void onClick(View v) {
					dismiss();
				}
			});
			Button buttonNow = (Button) findViewById(R.id.update_now);
			buttonNow.setOnClickListener(new View.OnClickListener() {
				// 版本升级
				public void onClick(View v) {
					// Shows the hint on the login screen, then passes apkUrl to VersionUpdateTask
					// before the dialog closes.
					versionUpdateHint.setVisibility(TextView.VISIBLE);
					new VersionUpdateTask(LoginActivity.this).execute(apkUrl);
					dismiss();
				}
			});
		}
	}

	/**
	 * 删除最后一位密码
	 */
	@Override
	public void onDeleteClick() {
		// Removes the last digit of the active password type and rebuilds the masked text and the
		// plain string. Example: ["4","7","2"] becomes ["4","7"], shown as "**", with the plain
		// string "47". An empty list just resets everything to empty.
		if ("1".equals(passType)) {
			if (servicePswdList.size() >= 1) {
				servicePswdList.remove(servicePswdList.size() - 1);
				String passwordStars = "";
				String pwd = "";
				for (int i = 0; i < servicePswdList.size(); i++) {
					passwordStars = passwordStars + "*";
					pwd = pwd + servicePswdList.get(i);
				}
				servicePswdText.setText(passwordStars);
				servicePswd = pwd;
			} else {
				servicePswd = "";
				servicePswdList.clear();
				servicePswdText.setText("");
			}
		} else if ("0".equals(passType)) {
			if (randomPswdList.size() >= 1) {
				randomPswdList.remove(randomPswdList.size() - 1);
				String passwordStars = "";
				String pwd = "";
				for (int i = 0; i < randomPswdList.size(); i++) {
					passwordStars = passwordStars + "*";
					pwd = pwd + randomPswdList.get(i);
				}
				randomPswdText.setText(passwordStars);
				randomPswd = pwd;
			} else {
				randomPswd = "";
				randomPswdList.clear();
				randomPswdText.setText("");
			}
		}
	}

	/**
	 * Appends one keypad digit to the active type's list and rebuilds both strings. Example:
	 * pressing "9" after ["4"] gives "**" on screen and "49" as the stored password.
	 */
	@Override
	public void onKeyPressed(String number) {
		if ("1".equals(passType)) {
			// 服务密码
			servicePswdList.add(number);
			String passwordStars = "";
			String pwd = "";
			for (int i = 0; i < servicePswdList.size(); i++) {
				passwordStars = passwordStars + "*";
				pwd = pwd + servicePswdList.get(i);
			}
			servicePswdText.setText(passwordStars);
			servicePswd = pwd;
		} else if ("0".equals(passType)) {
			// 随机密码
			randomPswdList.add(number);
			String passwordStars = "";
			String pwd = "";
			for (int i = 0; i < randomPswdList.size(); i++) {
				passwordStars = passwordStars + "*";
				pwd = pwd + randomPswdList.get(i);
			}
			randomPswdText.setText(passwordStars);
			randomPswd = pwd;
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the check code image and both password rows. Tapping a password row hides the
		// system keyboard for both text fields, then opens the digit keypad popup.
		int id = v.getId();
		switch (id) {
			case R.id.iv_checkcode:
				refreshCheckCode();
				break;
			case R.id.text_pswd:
				hideKeyboard(snInput, LoginActivity.this);
				hideKeyboard(checkCodeInput, LoginActivity.this);
				showPayKeyBoard(v);
				break;
			case R.id.text_pswd_random:
				hideKeyboard(snInput, LoginActivity.this);
				hideKeyboard(checkCodeInput, LoginActivity.this);
				showPayKeyBoard(v);
				break;
			default:
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		// initViews must run first, because initListeners attaches handlers to the views it finds.
		initViews();
		initListeners();
		// Assigned after initViews. The callbacks and onResume that read prefs only run after
		// onCreate returns.
		prefs = MyApplication.getPrefs();

	}

	/**
	 * Clears any entered password when the screen loses the foreground, so it is not kept while
	 * the user is away.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (!TextUtils.isEmpty(servicePswdText.getText().toString())) {
			servicePswdList.clear();
			servicePswdText.setText("");
			servicePswd = "";
		}
		if (!TextUtils.isEmpty(randomPswdText.getText().toString())) {
			randomPswdList.clear();
			randomPswdText.setText("");
			randomPswd = "";
		}
	}

	/**
	 * Refills the account from the stored "sn" and clears any password shown on screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Puts the cursor at the end of the refilled account text.
		if (prefs.getString("sn") != null) {
			snInput.setText(prefs.getString("sn"));
			CharSequence text = snInput.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
		}
		if (!TextUtils.isEmpty(servicePswdText.getText().toString())) {
			servicePswdText.setText("");
			servicePswd = "";
		}
		if (!TextUtils.isEmpty(randomPswdText.getText().toString())) {
			randomPswdText.setText("");
			randomPswd = "";
		}
	}

	/**
	 * 显示密码键盘
	 */
	public void showPayKeyBoard(View view) {
		// Builds a new keypad popup on every call and registers this activity as the PasswordView
		// listener, so key presses reach onKeyPressed and onDeleteClick. The keypad's back control
		// closes the popup.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popview = inflater.inflate(R.layout.login_keyboard_popwindow, null);
		final PopupWindow popupWindow = new PopupWindow();
		passwordView = (PasswordView) popview.findViewById(R.id.pwd_view);
		passwordView.getVirtualKeyboardView().getLayoutBack().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
		passwordView.setListener(this);
		popupWindow.setContentView(popview);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Measuring with unspecified specs (0,0) gives the keypad's natural height, which becomes
		// the popup height. The width fills the screen.
		popupWindow.getContentView().measure(0,0);
		popupWindow.setHeight(popupWindow.getContentView().getMeasuredHeight());
		// 设置弹出窗体可获取焦点
		popupWindow.setFocusable(true);
		// 设置弹出窗体动画效果
		popupWindow.setAnimationStyle(R.style.pop_add_ainm);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0xffffff);
		// 0xffffff has an alpha of zero, so the background is transparent. A background together
		// with outside-touchable lets a tap outside the popup close it.
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Shows the keypad at the bottom of the window that holds the tapped view.
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
}
