/*
 * Shows a web page in a WebView with a custom top bar, a loading animation and a cart badge. Both
 * onCreate and onNewIntent read the "title" and "url" extras, add the stored checkCode preference
 * as a token query parameter, and load the result. After each page finishes, the WebViewClient
 * rebuilds the top bar from the title text. Cart counts come from the JsBridge, from
 * onPageFinished and from the shopCartNum request in onResume. All of them pass through
 * messageHandler, which updates the badge on the main thread.
 */
package com.melrolix.anhuib2b.activity;

import android.app.Activity;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.melrolix.anhuib2b.BaseActivity;
import com.melrolix.anhuib2b.MyApplication;
import com.melrolix.anhuib2b.R;
import com.melrolix.anhuib2b.TabState;
import com.melrolix.anhuib2b.constant.Constants;
import com.melrolix.anhuib2b.util.AppActivityManager;
import com.melrolix.anhuib2b.webbridge.JsBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoViewActivity extends Activity implements View.OnClickListener{
	private WebView webView;
	private RelativeLayout progressLayout;
	private ImageView progressBar;
	private AnimationDrawable progressAnimation = null;
	private TextView titleView;
	private String title = "";
	private String url = "";
	private LinearLayout topBarBackLayout;
	private ImageView backIcon,cartIcon;
	/**
	 * Starts from the "isShowCart" extra and is recomputed on every finished page; messageHandler
	 * only shows the badge while this is true.
	 */
	private boolean showCart;
	private TextView cartCountView;//购物车数量显示
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.registerActivity("InfoViewActivity", this);
		AppActivityManager.getInstance().addActivity(this);
		// Must be read before initViews, which sets the cart icon's visibility from it.
		showCart = this.getIntent().getBooleanExtra("isShowCart",false);
		title = this.getIntent().getStringExtra("title");
		if(TextUtils.isEmpty(title)){
			title = "";
		}
		url = this.getIntent().getStringExtra("url");
		if(TextUtils.isEmpty(url)){
			url = "";
		}
		// The token is joined with & or ? depending on whether a query already exists: "a.do?id=5"
		// becomes "a.do?id=5&token=…" and "a.do" becomes "a.do?token=…". A missing url gives just
		// "?token=…".
		if(url.contains("?")){
			url += "&token="+MyApplication.getPrefs().getString(Constants.checkCode);
		}else{
			url += "?token="+MyApplication.getPrefs().getString(Constants.checkCode);
		}
		setContentView(R.layout.activity_webviewclient);
		initViews();
		// The badge stays hidden until a count message arrives with showCart set.
		cartCountView.setVisibility(View.GONE);
		titleView.setText(title);
		Log.i("InfoViewActivity", "title" + title);
		webView = (WebView) findViewById(R.id.infoview);
		CookieManager cookieManager = CookieManager.getInstance();
	    // only whether a cookie exists is logged, never its value
	    Log.e("InfoViewActivity", "===="+(cookieManager.getCookie("http://b2b.example") != null));
		// The bridge receives messageHandler and titleView, so page script can send cart counts
		// and change the title text that onPageFinished later reads back.
		JsBridge jsBridge = new JsBridge(this,webView,null,null,messageHandler,titleView);
		webView.addJavascriptInterface(jsBridge, "js_invoke");
		webView.clearCache(true);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setUseWideViewPort(true);  
        webSettings.setLoadWithOverviewMode(true);
        // Only on versions above HONEYCOMB are the on-screen zoom buttons hidden; pinch zoom stays
        // on through setBuiltInZoomControls.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
        	webSettings.setDisplayZoomControls(false);//隐藏缩放控件
        }
		webView.requestFocus();
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i("InfoViewActivity", "InfoViewActivityonPageFinished");
				topBarBackLayout.setVisibility(View.VISIBLE);
				cartIcon.setVisibility(View.GONE);
				cartCountView.setVisibility(View.GONE);
				// The title is re-read from the view rather than taken from the extra, because the
				// bridge may have changed it; cart state resets for each page.
				title = titleView.getText().toString();
				showCart = false;
				if(view.canGoBack()){
					topBarBackLayout.setVisibility(View.VISIBLE);
				}
				if(title.equals("购物车")){
					topBarBackLayout.setVisibility(View.GONE);
				}
				if(title.equals("手机详情")){
					cartIcon.setVisibility(View.VISIBLE);
					showCart = true;
					// Resends the count that messageHandler last wrote, so the badge can appear
					// now that showCart is true; the badge text must parse as an integer.
					int cartCount = Integer.parseInt(cartCountView.getText().toString());
					messageHandler.sendMessage(messageHandler.obtainMessage(0,cartCount,0));//购物车数量
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.i("InfoViewActivity", "InfoViewActivity---->onPageStarted");
				Log.i("InfoViewActivity", "InfoViewActivity---title->" + title);
				// the query carries the token, so it is left out of the log
				Log.e("InfoViewActivity", "======" + String.valueOf(url).split("\\?")[0]);
				progressLayout.setVisibility(View.VISIBLE);
				// An AnimationDrawable ignores start() while it is already running, so stopping
				// first restarts it from the first frame.
				progressAnimation.stop();
				progressAnimation.start();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// Any certificate error cancels the load instead of proceeding.
				handler.cancel();
			}
		});
		webView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The overlay goes away at 70 percent rather than 100, so the page stays visible
				// while it finishes loading.
				if(newProgress>=70){
					progressLayout.setVisibility(View.GONE);
					progressAnimation.stop();
				}
			}
			
		});
		//下载链接交给外部应用打开
		webView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}
		});
		// Clearing before loadUrl means back navigation covers only pages loaded from now on.
		if (this.getIntent().getBooleanExtra("clearWebViewHistory", false)) {
			webView.clearHistory();
		}
		webView.loadUrl(url);
	}
	private void initViews() {
		progressLayout = (RelativeLayout) findViewById(R.id.progressbar_linearlayout);
		progressBar = (ImageView) findViewById(R.id.progressBar1);
		// Requires the progress image's background to be an animation drawable, or this cast
		// fails.
		progressAnimation = (AnimationDrawable) progressBar.getBackground();
		titleView = (TextView)findViewById(R.id.tv_topbar_title);
		backIcon = (ImageView)findViewById(R.id.iv_back);
		backIcon.setOnClickListener(this);
		topBarBackLayout = (LinearLayout)findViewById(R.id.layout_topbar_back);
		cartIcon = (ImageView)findViewById(R.id.iv_shopcart);
		cartCountView = (TextView)findViewById(R.id.tv_count);

		cartIcon.setOnClickListener(this);
		if(showCart){
			cartIcon.setVisibility(View.VISIBLE);
		}else{
			cartIcon.setVisibility(View.GONE);
		}
	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(resultCode){
		case RESULT_OK:
			// Only RESULT_OK for request 1001 is handled; the result extra is passed to the page's
			// scanningCallBack function.
			if(requestCode == 1001){
				String scanStr = data.getStringExtra("result");
				// quoted as a JS string literal so scanned text cannot inject script
				webView.loadUrl("javascript:scanningCallBack("+JSONObject.quote(scanStr)+")");
			}
			break;
		}
	}


	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.iv_back://返回
			// Steps back through WebView history and shows the loader; the screen only closes once
			// there is no history left.
			if(webView.canGoBack()){
			webView.goBack();
			progressLayout.setVisibility(View.VISIBLE);
			progressAnimation.stop();
			progressAnimation.start();
			}else{
				finish();
			}
			break;
		case R.id.iv_shopcart://购物车
			// Closes this screen and brings BaseActivity forward with CLEAR_TOP, setting the
			// static TabState.selectedTab to 3 before the start.
			finish();
			Intent intent = new Intent();
			intent.setClass(this, BaseActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			TabState.selectedTab = 3;
			startActivity(intent);
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// The WebView is hidden and destroyed before super.onDestroy so it releases its resources
		// while the activity is still valid.
		webView.setVisibility(View.GONE);
		webView.destroy();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first key-down event counts, so holding the key does not pop several pages. A
		// load in progress is stopped and its overlay hidden first, and the key is always
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(progressLayout.getVisibility() == View.VISIBLE){
				progressLayout.setVisibility(View.GONE);
				progressAnimation.stop();
				webView.stopLoading();
			}
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Unlike onCreate, an empty title leaves the current one on screen. The url is logged
		// before the token is appended.
		title = this.getIntent().getStringExtra("title");
		if(TextUtils.isEmpty(title)){
			title = "";
		}
		url = this.getIntent().getStringExtra("url");
		if(TextUtils.isEmpty(url)){
			url = "";
		}
		Log.e("InfoView", "onNewIntent  title:"+title+",  url:"+url);
		if(url.contains("?")){
			url += "&token="+MyApplication.getPrefs().getString(Constants.checkCode);
		}else{
			url += "?token="+MyApplication.getPrefs().getString(Constants.checkCode);
		}
		if(!TextUtils.isEmpty(title)){
			titleView.setText(title);
		}
		webView.loadUrl(url);
	}
	
	@Override
	protected void onResume() {
		MyApplication.currentActivity = this;
		Log.i("InfoViewActivity", "InfoViewActivityonResume");
		// The cart page keeps its back bar hidden even when onResume runs after onPageFinished.
		if(title.equals("购物车")){
			topBarBackLayout.setVisibility(View.GONE);
		}
		// The count is only fetched when logged in. A missing "result" field defaults to 1 and is
		// ignored; for example {"result":0,"num":3} posts a count of 3.
		if(MyApplication.getInstance().isLoggedIn()){
			MyApplication.getHttpClient().get("http://b2b.example/b2b/client/cart/shopCartNum.do", new AsyncHttpResponseHandler(){
	
				@Override
				public void onFailure(Throwable arg0, String result) {
					super.onFailure(arg0, result);
				}
	
				@Override
				public void onSuccess(int statusCode, String json) {
					super.onSuccess(statusCode, json);
					Log.e("InfoViewActivity", "CartCount:"+json);
					if(statusCode == 200){
						try {
							JSONObject jsonObject  =new JSONObject(json);
							int result = jsonObject.optInt("result", 1);
							if(result == 0){
								int cartCount = jsonObject.optInt("num");
								messageHandler.sendMessage(messageHandler.obtainMessage(0,cartCount,0));//购物车数量
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}
	
			});
		}
		super.onResume();
	}
	/**
	 * Created as a field, so it binds to the main thread's looper. For what 0, arg1 carries the
	 * count: the text is always updated, but the badge is visible only when showCart is set and
	 * the count is above 0. A count of 3 shows "3", and a count of 0 hides it.
	 */
	private Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0://购物车数量
				cartCountView.setText(String.valueOf(msg.arg1));
				if(showCart){
					int cartCount = msg.arg1;
					if(cartCount > 0){
						cartCountView.setVisibility(View.VISIBLE);
					}else{
						cartCountView.setVisibility(View.GONE);
					}
				}else{
					cartCountView.setVisibility(View.GONE);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
}
