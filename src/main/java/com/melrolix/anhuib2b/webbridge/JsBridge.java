/*
 * Exposes Java methods to JavaScript in a WebView. Pages can clear the login, return to the cart
 * or home tab, report login results and cookies, set the title, update the cart count and start QR
 * scanning. Methods marked @JavascriptInterface run on a WebView background thread, so UI changes
 * go through the handler supplied by the hosting activity. The bridge keeps the activity, WebView,
 * start url and title view it was built with, and reload loads that url again.
 */
package com.melrolix.anhuib2b.webbridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.melrolix.anhuib2b.BaseActivity;
import com.melrolix.anhuib2b.MyApplication;
import com.melrolix.anhuib2b.TabState;
import com.melrolix.anhuib2b.activity.LoginActivity;
import com.melrolix.anhuib2b.activity.LoginInfoViewActivity;
import com.melrolix.anhuib2b.helper.PrefsHelper;

public class JsBridge {
  private Activity activity;
  private WebView webView;
  private String url;
  private String pageTag;
  private Handler handler;
  private PrefsHelper prefs;

  // webview页标题
  private TextView titleView;

  public JsBridge(Activity activity, WebView webView, String url, String pageTag, Handler handler, TextView titleView) {
    this.activity = activity;
    this.webView = webView;
    this.url = url;
    this.pageTag = pageTag;
    this.handler = handler;
    this.prefs = MyApplication.getPrefs();
    this.titleView = titleView;
  }

  public void reload() {
    webView.loadUrl(url);
  }

  /** Whether the url is on one of the shop's own hosts, whose pages alone may call js_invoke. */
  public static boolean isShopPage(String url) {
    String host = Uri.parse(url).getHost();
    // String.matches needs the whole host to fit the pattern, so a host with any extra label
    // before or after one of the four names fails; a url without a host yields null and therefore
    // false.
    return host != null && host.matches("(portal|b2b|shop|cart)\\.example");
  }

  // ===============JS接口实现===============

  @JavascriptInterface
  public void reLogin(String json) {
    // The json argument is ignored; the user id is cleared before LoginActivity opens.
    MyApplication.getInstance().setUserId("");
    Intent intent = new Intent(activity, LoginActivity.class);
    activity.startActivity(intent);
  }

  /***
   * 返回购物车
   */
  @JavascriptInterface
  public void backToCart() {
    Intent intent = new Intent(activity, BaseActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // The static tab index is set before startActivity; CLEAR_TOP finishes the activities above an
    // existing BaseActivity in the task.
    TabState.selectedTab = 3;
    activity.startActivity(intent);
  }

  @JavascriptInterface
  public void navCart() {
    backToCart();
  }

  /**
   * 返回首页
   */
  @JavascriptInterface
  public void backToHome() {
    Intent intent = new Intent(activity, BaseActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    TabState.selectedTab = 1;
    activity.startActivity(intent);
  }

  /**
   * 跳到设置网路界面
   */
  public void goNetSetting() {
    // Lacking @JavascriptInterface, this method can be called only from Java code on API 17 and
    // later, not from pages.
    Intent wifiSettingIntent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
    activity.startActivityForResult(wifiSettingIntent, 0);
  }

  @JavascriptInterface
  public void onlogonResult(String json) {
    // A non-empty value is stored as the user id and persisted under sn; an empty value closes the
    // activity instead.
    if (!json.equals("")) {
      MyApplication.getInstance().setUserId(json);
      prefs.putString("sn", MyApplication.getInstance().getUserId());
      if (activity instanceof LoginInfoViewActivity) {
        ((LoginInfoViewActivity) activity).loadHomeData();
      }
    } else {
      activity.finish();
    }
  }

  /**
   * 同步JS传来的cookie
   * 
   * @param json
   */
  @JavascriptInterface
  public void onGetCookieList(String json) {
    MyApplication.syncCookie(json);
  }

  @JavascriptInterface
  public void addToCart() {
  }

  @JavascriptInterface
  public void setTitle(final String title) {
    // Posted to the handler so the TextView is changed on the handler's thread rather than the
    // JavaScript thread; an empty title keeps the current text.
    handler.post(new Runnable() {

      @Override
      public void run() {
        if (!TextUtils.isEmpty(title)) {
          titleView.setText(title);
        }
      }
    });
  }

  @JavascriptInterface
  public void setCartCount(String count) {
    // parseInt throws NumberFormatException for non-numeric text such as "3.0" before any message
    // or broadcast goes out; the count travels in arg1 of message 0.
    handler.sendMessage(handler.obtainMessage(0, Integer.parseInt(count), 0));
    Intent intent = new Intent("com.anhuib2b.cartcount");
    intent.putExtra("count", Integer.parseInt(count));
    activity.sendBroadcast(intent);
  }

  /**
   * 打开摄像头扫描二维码
   */
  @JavascriptInterface
  public void startScanCode() {
    Intent intent = new Intent(activity, CaptureActivity.class);
    intent.putExtra("from", "webview");
    // The scan result comes back to this activity's onActivityResult under request code 1001.
    activity.startActivityForResult(intent, 1001);
  }
}
