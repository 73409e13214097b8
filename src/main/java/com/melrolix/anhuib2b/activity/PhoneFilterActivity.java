/*
 * Shows the filter categories fetched from the server and turns the user's picks into search
 * conditions for SearchPhoneListActivity. onCreate resets the shared GlobalState.pageIndex to 1,
 * reads the request type from the starting intent, binds the two buttons and then posts the
 * options request. On success, the parsed categories go into a FilterAdapter, and that adapter's
 * selections are what the Done button reads later. Done always sends four fixed conditions, adds
 * each selection URL-encoded and AES-hex-encrypted, and then either opens the result list directly
 * or hands the list back as result code 1.
 */
package com.melrolix.anhuib2b.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melrolix.anhuib2b.MyApplication;
import com.melrolix.anhuib2b.R;
import com.melrolix.anhuib2b.adapter.FilterAdapter;
import com.melrolix.anhuib2b.constant.GlobalState;
import com.melrolix.anhuib2b.data.HashMapObject;
import com.melrolix.anhuib2b.helper.AesCrypto;
import com.melrolix.anhuib2b.parser.CategoryListParser;
import com.melrolix.anhuib2b.util.AppActivityManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PhoneFilterActivity extends Activity {


	/**
	 * Doubles as the log prefix and as the key this screen is registered under in MyApplication.
	 */
	private final String TAG = "PhoneFilterActivity";
	private ListView listView;
	private FilterAdapter filterAdapter;
	private Context context;
	private RelativeLayout loadingHint;
	private ImageView progressBar;// 载入动画
	private Intent startIntent;
	private TextView doneButton;
	private ImageView backButton;// 返回按钮

	/**
	 * This default holds only until onCreate replaces it with the intent extra.
	 */
	private String reqType = GlobalState.phoneListReqType;

	private AnimationDrawable loadingAnimation = null;// 加载的帧动画

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		AppActivityManager.getInstance().addActivity(this);
		this.setContentView(R.layout.phonefilter_main);
		MyApplication.registerActivity(TAG, this);

		// Reset on every entry so the Done handler sends page 1 unless the shared value is changed
		// before Done is pressed.
		GlobalState.pageIndex = 1;

		startIntent = getIntent();
		this.context = this;
		// This overwrites the GlobalState default. If the extra is missing, reqType becomes null
		// and RequestParams leaves "phonelist_reqType" out, so the list keeps its default order.
		reqType = this.getIntent().getStringExtra("phoneList_reqTypeStr");
		Log.i("PhoneFilterActivity--Flag",
				TAG + reqType);
		loadingHint = (RelativeLayout) this.findViewById(R.id.phonelist_dataloadinghint);// 加载提示
		progressBar = (ImageView) loadingHint.findViewById(R.id.progressBar2);
		// The progress image's background must be a frame animation, or this cast throws.
		loadingAnimation = (AnimationDrawable) progressBar.getBackground();

		bindClickListeners();

		// Started after the listeners are bound, so Done can be pressed before the response
		// arrives; filterAdapter is then null and only the fixed conditions are sent.
		loadFilterOptions();
	}

	private void bindClickListeners() {
		backButton = (ImageView) this.findViewById(R.id.phonefilter_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				PhoneFilterActivity.this.finish();
			}
		});
		doneButton = (TextView) this.findViewById(R.id.phonefilter_done);
		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fixed entries go first, in this order, followed by one entry per selected
				// category.
				ArrayList<HashMapObject> conditions = new ArrayList<HashMapObject>();

				HashMapObject p = new HashMapObject("phonelist_reqType", reqType);
				Log.i("PhoneFilterActivity",
						"PhoneFilterActivityinitPhoneFilterTitle-->"
								+ "phonelist_reqType" + " " + reqType);
				conditions.add(p);
				conditions.add(new HashMapObject("source",
						"android"));
				conditions.add(new HashMapObject("version",
						"1.0"));
				conditions.add(new HashMapObject("phonelist_paperIndex",
						GlobalState.pageIndex + ""));

				Intent intent = new Intent(PhoneFilterActivity.this,
						SearchPhoneListActivity.class);

				if (filterAdapter != null) {

					Map selectedMap = filterAdapter.getSelections();

					Set entrySet = selectedMap.entrySet();

					Iterator iterator = entrySet.iterator();
					while (iterator.hasNext()) {

						Map.Entry mapentry = (Map.Entry) iterator.next();
						try {
							String key = mapentry.getKey().toString();
							String value = mapentry.getValue().toString();

							// The "全部" option is sent as an empty value rather than as the label
							// text.
							if (value.equals("全部")) {
								value = "";
							}

							Log.i("PhoneFilterActivity",
									"initPhoneFilterTitle-->" + key + " "
											+ value);
							// URL-encoded before encryption, so for example "a b" becomes "a+b"
							// and is then encrypted to hex.
							value = AesCrypto.encryptToHex(URLEncoder.encode(
									value, "UTF-8"));
							conditions.add(new HashMapObject(key, value));

						} catch (UnsupportedEncodingException e) {

							e.printStackTrace();
						}
					}

				}

				// The receiving activity must read the list under exactly this key string.
				intent.putParcelableArrayListExtra("conditon",
						conditions);
				// When opened from PhonePhbActivity, this screen starts the list itself and tags
				// the intent with its own name; otherwise the caller gets the conditions through
				// onActivityResult.
				if(startIntent.getStringExtra("fromActivity") != null && startIntent.getStringExtra("fromActivity").equals("PhonePhbActivity"))
				{//从手机排行界面进来,改变fromActivity值
					intent.putExtra("fromActivity", "PhoneFilterActivity");
					PhoneFilterActivity.this.startActivity(intent);
				}else {
					PhoneFilterActivity.this.setResult(1, intent);
				}

				PhoneFilterActivity.this.finish();
			}
		});

	}

	/** 载入筛选条件选项 **/
	public void loadFilterOptions() {

		// Stopped in both callbacks below, and only while the animation is still visible.
		loadingAnimation.start();

		RequestParams param = new RequestParams();
		param.put("source", "android");
		param.put("version", "1.0");
		// The options request always asks for page 1, independent of GlobalState.pageIndex.
		param.put("phonelist_paperIndex", "1");

		MyApplication.getHttpClient()
				.post("http://b2b.example/b2b/portal/interface/qryPhoneParamSearch.do", param,

						new AsyncHttpResponseHandler() {

							@Override
							public void onFailure(Throwable arg0, String arg1) {
								super.onFailure(arg0, arg1);
								if ((loadingAnimation != null)
										&& (loadingAnimation.isVisible())) {
									loadingAnimation.stop();
									loadingHint.setVisibility(View.GONE);
								}
							}

							@Override
							public void onSuccess(int arg0, String arg1) {

								super.onSuccess(arg0, arg1);
								if ((loadingAnimation != null)
										&& (loadingAnimation.isVisible())) {
									loadingAnimation.stop();
									loadingHint.setVisibility(View.GONE);
								}
								// Any parse or view error is only printed; filterAdapter then
								// stays null.
								try {
									CategoryListParser categoryListParser = new CategoryListParser(
											arg1);

									Log.i("Tag", arg1);
									ArrayList categories = categoryListParser
											.getCategories();
									Log.i("Json_Activity", categories.size()
											+ "");
									filterAdapter = new FilterAdapter(context,
											categories);
									listView = (ListView) PhoneFilterActivity.this
											.findViewById(R.id.phonefilter_listview);
									listView.setAdapter(filterAdapter);

								} catch (Exception e) {

									e.printStackTrace();
								}

							}
						});
	}

	/**
	 * These lifecycle overrides add nothing beyond the superclass behaviour.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
