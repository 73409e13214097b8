/*
 * Shows the shopping cart page inside a WebView and keeps its top bar in step with the page.
 * initView reads the host activity's intent extras, binds the bar views, and registers a JsBridge
 * under the name js_invoke whose cartHandler updates the count badge. It then configures the
 * WebView and its clients and loads cartUrl, with the WebView hidden until the first page
 * finishes. The progress overlay and its animation show while a page loads and hide once loading
 * reaches 70 percent, and the back button follows the WebView's history.
 */
package com.melrolix.anhuib2b.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrolix.anhuib2b.BaseActivity;
import com.melrolix.anhuib2b.BaseFragment;
import com.melrolix.anhuib2b.R;
import com.melrolix.anhuib2b.TabState;
import com.melrolix.anhuib2b.webbridge.JsBridge;

public class PhoneCartActivity extends BaseFragment implements OnClickListener {


    private WebView webView;
    private LinearLayout backLayout;    //返回按钮layout
    private RelativeLayout progressLayout;
    private TextView titleView;
    private ImageView progressBar;
    private AnimationDrawable loadingAnimation = null;
    private ImageView cartIcon;
    private TextView cartCount; //用来接受分享页面跳转过来的角标
    private Handler cartHandler;
    private String pageTitle;

    /**
     * Read from the isShowCart extra; it decides whether the cart icon and badge appear, and
     * onPageFinished turns it off, so later badge messages hide the count.
     */
    private boolean showCart;
    private String cartUrl;

    private final String tag = "PhoneCartActivity";

    public PhoneCartActivity() {
        pageTitle = "";
        cartUrl = "http://cart.example/b2b/client/cart/listShopCart.do";
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment3;
    }

    @Override
    protected void initView(View rootView) {


        // Reads the extras of the hosting activity, not fragment arguments, so these values depend
        // on how that activity was started.
        showCart = activity.getIntent().getBooleanExtra("isShowCart", false);
        pageTitle = activity.getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(pageTitle)) {
            pageTitle = "";
        }
        if (TextUtils.isEmpty(cartUrl)) {
            cartUrl = "";
        }

        // bindViews runs after showCart is read because it uses showCart to show or hide the cart
        // icon, and before the clients are set because their callbacks use the views and
        // loadingAnimation it finds.
        bindViews();
        cartCount.setVisibility(View.GONE);

        Log.i("InfoViewActivity", "title" + pageTitle);
        webView = (WebView) rootView.findViewById(R.id.infoview);
        // Message 0 carries the cart count in arg1; the badge shows only while showCart is true
        // and the count is above zero, so with showCart true a count of 3 shows "3" and 0 hides
        // the badge.
        cartHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        cartCount.setText(String.valueOf(msg.arg1));
                        if (showCart && msg.arg1 > 0) {
                            cartCount.setVisibility(View.VISIBLE);
                        } else {
                            cartCount.setVisibility(View.GONE);
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };

        JsBridge jsb = new JsBridge(activity, webView, null, null, cartHandler, titleView);
        webView.addJavascriptInterface(jsb, "js_invoke");
        // Clears the WebView cache, including files on disk, before the first load.
        webView.clearCache(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 设置可以支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDefaultTextEncodingName("UTF-8");	//设置默认为utf-8
        webSettings.setUseWideViewPort(true);			//设置此属性，可任意比例缩放。
        webSettings.setLoadWithOverviewMode(true);
        // setDisplayZoomControls does not exist before API 11, and this check keeps the call off
        // API 11 and below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);// 隐藏WebView的缩放控件。
        }
        webView.requestFocus();
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("InfoViewActivity", "InfoViewActivity" + "onPageFinished");
                // The page becomes visible only here; the cart icon and badge are hidden, and
                // clearing showCart keeps the badge hidden for later count messages.
                webView.setVisibility(View.VISIBLE);
                cartIcon.setVisibility(View.GONE);
                cartCount.setVisibility(View.GONE);
                showCart = false;

                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.i("InfoViewActivity", "InfoViewActivity" + "---->onPageStarted");
                Log.i("InfoViewActivity", "InfoViewActivity" + "---title->" + pageTitle);
                progressLayout.setVisibility(View.VISIBLE);
                // Stopping first restarts the frames from the beginning even if the animation is
                // already running.
                loadingAnimation.stop();
                loadingAnimation.start();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不加载页面
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 其他网站的页面交给浏览器打开，不让它调用 js_invoke
                if (!JsBridge.isShopPage(url)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // Shop pages fall through to the default, so the WebView loads them itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
        webView.setWebChromeClient(new android.webkit.WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                super.onProgressChanged(view, newProgress);
                // The overlay is hidden at 70 percent, before the load is complete; the WebView
                // itself stays hidden until onPageFinished.
                if (newProgress >= 70) {

                    progressLayout.setVisibility(View.GONE);
                    loadingAnimation.stop();
                }

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

                super.onReceivedTitle(view, title);
                // The title callback is also the point where the back button is matched to the
                // history.
                if (view.canGoBack()) {
                    backLayout.setVisibility(View.VISIBLE);
                } else {
                    backLayout.setVisibility(View.GONE);
                }
                titleView.setText(title);
            }

        });
        webView.setDownloadListener(
                new DownloadListener() {
                    // 添加下载功能
                    @Override
                    public void onDownloadStart(String url,
                                                String userAgent, String contentDisposition, String mimetype,
                                                long contentLength) {
                        // Downloads are passed through ACTION_VIEW to whatever app handles the
                        // URL.
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });
        // 按需清除webview历史
        boolean clearHistory = activity.getIntent().getBooleanExtra("clearWebViewHistory", false);
        if (clearHistory) {
            webView.clearHistory();
        }

        // Stays hidden until onPageFinished shows it.
        webView.setVisibility(View.GONE);

        webView.loadUrl(cartUrl);
    }

    @Override
    protected void initData(Bundle paramBundle) {
    }

    private void bindViews() {
        titleView = (TextView) rootView.findViewById(R.id.tv_topbar_title);
        backLayout = (LinearLayout) rootView.findViewById(R.id.layout_topbar_back);
        backLayout.setOnClickListener(this);
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.progressbar_linearlayout);
        progressBar = (ImageView) rootView.findViewById(R.id.progressBar1);
        loadingAnimation = (AnimationDrawable) progressBar.getBackground();
        cartIcon = (ImageView) rootView.findViewById(R.id.iv_shopcart);
        cartCount = (TextView) rootView.findViewById(R.id.tv_count);

        cartIcon.setOnClickListener(this);
        if (showCart) {
            cartIcon.setVisibility(View.VISIBLE);
        } else {
            cartIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_topbar_back:
                // Going back starts a new load, so the overlay and animation are shown again; when
                // there is no history the back button is hidden instead.
                if (webView.canGoBack()) {
                    webView.goBack();
                    backLayout.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.VISIBLE);
                    loadingAnimation.stop();
                    loadingAnimation.start();
                } else {
                    backLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_shopcart:
                Intent cartIntent = new Intent();
                // Sets the shared tab index to 3 before starting BaseActivity with CLEAR_TOP.
                TabState.selectedTab = 3;
                cartIntent.setClass(activity, BaseActivity.class);
                cartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(cartIntent);

                break;
            default:
                break;
        }
    }
}
