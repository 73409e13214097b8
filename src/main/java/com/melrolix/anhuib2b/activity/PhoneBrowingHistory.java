/*
 * Lists the products the signed-in user has browsed, read from the "phonebrowhis" table for the
 * current user id. The clear button deletes that user's rows and then sends message 1 to the
 * handler, which re-reads the table and rebuilds the adapter. Tapping a row opens that product's
 * detail page in InfoViewActivity and closes this screen. onPause reloads the list the same way.
 */
package com.melrolix.anhuib2b.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrolix.anhuib2b.MyApplication;
import com.melrolix.anhuib2b.R;
import com.melrolix.anhuib2b.adapter.BrowsingHistoryAdapter;
import com.melrolix.anhuib2b.data.ProductItem;
import com.melrolix.anhuib2b.db.PhoneInfoDbHelper;
import com.melrolix.anhuib2b.helper.CountedList;
import com.melrolix.anhuib2b.util.AppActivityManager;

import java.util.List;

/**
 * 用于显示手机的浏览历史
 *
 */
public class PhoneBrowingHistory extends Activity {

	private static String logTag = "PhoneBrowingHistory";
	private BrowsingHistoryAdapter adapter;
	private List<ProductItem> historyList = null;
	private PhoneInfoDbHelper historyStore = null;
	/**
	 * The list starts out empty, so a user who is not logged in gets an empty list instead of a
	 * null adapter list.
	 */
	private CountedList<ProductItem> history = new CountedList<ProductItem>();
	private TextView clearButton;
	private ImageView backButton;
	private ListView listView;
	private Context context;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.phonebrowinghistory_main);
		MyApplication.registerActivity("PhoneBrowingHistory", this);
		context = this;
		backButton = (ImageView) findViewById(R.id.phonebrowing_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		clearButton = (TextView)findViewById(R.id.phonebrowing_clear);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only rows whose _user_id matches the current user are deleted. The handler is
				// assigned later in onCreate, but clicks can arrive only after onCreate has
				// finished, so it is set by then.
				historyStore.getWritableDatabase().delete("phonebrowhis", "_user_id=?", new String[]{MyApplication.getInstance().getUserId()});
				Message msgHistory = new Message();
				msgHistory.what = 1;
				handler.sendMessage(msgHistory);
			}
		});
		historyStore = MyApplication.getHistoryStore();
		// The table is created before the first query, so the select has a table to read from on a
		// fresh install.
		historyStore.createTable("phonebrowhis");//创建浏览历史表
		listView = (ListView) findViewById(R.id.phonebrowinglistview);
		// When no user is logged in the table is not queried, and the list stays empty.
		if (MyApplication.getInstance().isLoggedIn()) {
			history = historyStore.selectByCondition("phonebrowhis", "_user_id", MyApplication.getInstance().getUserId());
		}
		adapter = new BrowsingHistoryAdapter(context,history);
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//点击listview跳转到商品详情页面
				String urlString = "http://portal.example/b2b/client/product/detail.do?productId=" + history.get(position).getProductId();
				Intent intentToDetail = new Intent(PhoneBrowingHistory.this, InfoViewActivity.class);
				String detailTitle = context.getResources().getString(R.string.details_pro);
				// With CLEAR_TOP set and this screen finished, going back from the detail page
				// does not return here.
				intentToDetail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentToDetail.putExtra("isShowCart", true);
				intentToDetail.putExtra("title", detailTitle);
				intentToDetail.putExtra("url", urlString);
				startActivity(intentToDetail);
				finish();
			}
		});
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				// Message 1 is sent only by the clear button.
				if(msg.what == 1){
					if (MyApplication.getInstance().isLoggedIn()) {
						history = historyStore.selectByCondition("phonebrowhis", "_user_id", MyApplication.getInstance().getUserId());
					}
					// selectByCondition returns a new list object, so a new adapter is built
					// instead of notifying the old one, which still holds the old list.
					adapter = new BrowsingHistoryAdapter(context, history);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		};
	}
	@Override
	protected void onDestroy() {//  activity被销毁时调用
		Log.i("PhoneBrowingHistory---Flag", "PhoneBrowingHistory---FlagonDestroy");
		super.onDestroy();
	}
	@Override
	protected void onPause() {// onPause 方法在失去焦点的时候调用
		Log.i("PhoneBrowingHistory---Flag", "PhoneBrowingHistory---FlagonPause");
		if (MyApplication.getInstance().isLoggedIn()) {
			// Reloading when focus is lost means the list holds up-to-date rows when the screen is
			// shown again.
			history = historyStore.selectByCondition("phonebrowhis", "_user_id", MyApplication.getInstance().getUserId());
		}
		adapter = new BrowsingHistoryAdapter(context, history);
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
		super.onPause();
	}
	@Override
	protected void onStart() {// activity出变为可见时调用
		Log.i("PhoneBrowingHistory---Flag", "PhoneBrowingHistory---FlagonStart");
		super.onStart();
	}
	
	
}
