/*
 * Builds the account tab. initView looks up every row and wires its click. Orders, addresses,
 * favourites and history first check MyApplication's login state and send a logged-out user to
 * LoginActivity; otherwise they open InfoViewActivity with a page address and title, or the
 * browsing history activity for history. Delivery confirmation and outside-system entry open their
 * pages with no login check. Logout calls the server and, in onFinish, clears the user id,
 * finishes every activity, starts LoginActivity and kills the process.
 */
package com.melrolix.anhuib2b.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.melrolix.anhuib2b.BaseFragment;
import com.melrolix.anhuib2b.MyApplication;
import com.melrolix.anhuib2b.R;
import com.melrolix.anhuib2b.activity.AboutUs;
import com.melrolix.anhuib2b.activity.InfoViewActivity;
import com.melrolix.anhuib2b.activity.LoginActivity;
import com.melrolix.anhuib2b.activity.PhoneBrowingHistory;

/**
 * "Mine" tab: onResume() switches between the logged-out and logged-in layouts. Orders, addresses,
 * favourites and history require login.
 */
public class Fragment5 extends BaseFragment {

	//未登录和已登录时显示的布局
	private LinearLayout loginLayout;
	/**
	 * Only one of loginLayout and userLayout is visible at a time; onResume picks which.
	 */
	private LinearLayout userLayout;
	//登陆按钮
	private Button loginButton;
	
	//用户名
	private TextView usernameView;
	
	private LinearLayout myOrderLayout;
	private LinearLayout appealCenterLayout;
	private LinearLayout addressListLayout;
	private LinearLayout favorLayout;
	private LinearLayout browsingHistoryLayout;
	private LinearLayout aboutUsLayout;
	private LinearLayout confirmDeliveryLayout; // 到货确认
	private LinearLayout outlinkLayout; //体系外录入
	
	/**
	 * Visible only while logged in; onResume sets it.
	 */
	private Button logoutButton;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment5;
	}

	@Override
	protected void initView(View view) {
	    
	    //用户名
	    usernameView = (TextView) view.findViewById(R.id.tv_username);
	    
	    //登陆容器
	    loginLayout = (LinearLayout) view.findViewById(R.id.ll_login);
	    userLayout = (LinearLayout) view.findViewById(R.id.ll_user);
	    
	    //手动登陆按钮
	    loginButton = (Button) view.findViewById(R.id.btn_login);
	    //关于我们
	    aboutUsLayout = (LinearLayout) view.findViewById(R.id.ll_aboutus);
	    confirmDeliveryLayout = (LinearLayout) view.findViewById(R.id.ll_dhqr);
	    //体系外终端串号录入
	    outlinkLayout = (LinearLayout) view.findViewById(R.id.ll_outlink);
	    // Login does not refresh this tab directly; onResume re-reads the state when the user
	    // comes back.
	    loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, LoginActivity.class);
				startActivity(intent);
			}
		});
	    
	    //退出登陆按钮
	    logoutButton = (Button) view.findViewById(R.id.btn_logout);
	    //退出登陆事件处理
	    logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// GET with no parameters. onSuccess only logs the body, and all local logout work
				// happens in onFinish, which the library calls after both success and failure, so
				// the user is logged out locally even if the server call fails.
				MyApplication
				.getHttpClient()
				.get("http://b2b.example/b2b/portal/interface/mblLogout.do",
						new AsyncHttpResponseHandler() {
							@Override
							public void onFinish() {
								super.onFinish();
								Toast.makeText(activity, "账号已退出", Toast.LENGTH_LONG)
								.show();
								// setUserId("") runs first, so onResume() shows the logged-out layouts.
								MyApplication.getInstance().setUserId("");
								onResume();
								// The current activity and then every activity MyApplication
								// tracks are finished before the new login screen is started.
								activity.finish();
								MyApplication.finishAllActivities();

								// The start request is issued before killProcess ends this
								// process; nothing after killProcess runs.
								Intent intent = new Intent(activity,
										LoginActivity.class);
								startActivity(intent);

								android.os.Process
										.killProcess(android.os.Process
												.myPid());
							}

							@Override
							public void onSuccess(int statusCode, String content) {
								super.onSuccess(statusCode, content);
								Log.e("logout", content);
							}
						});
			}
		});
	    //我的订单按钮
	    myOrderLayout = (LinearLayout) view.findViewById(R.id.ll_myOrder);
	    //申诉中心
	    appealCenterLayout = (LinearLayout) view.findViewById(R.id.ll_appealCenter);
	    //收货地址列表
	    addressListLayout = (LinearLayout) view.findViewById(R.id.ll_addressList);
	    //收藏商品
	    favorLayout = (LinearLayout) view.findViewById(R.id.ll_favor);
	    //浏览过的商品
	    browsingHistoryLayout = (LinearLayout) view.findViewById(R.id.ll_browsingHistory);
	    
	    //我的订单事件注册
	    myOrderLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same gate as the address, favourite and history rows: logged out goes to
				// LoginActivity, logged in goes to the page.
				if (!MyApplication.getInstance().isLoggedIn()) {
					Intent loginIntent = new Intent(activity, LoginActivity.class);
					startActivity(loginIntent);
				}
				else{
					Intent intent = new Intent(activity, InfoViewActivity.class);				
					// CLEAR_TOP removes any activities above an existing InfoViewActivity in the
					// task; the address and favourite rows do not set this flag.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("url","http://b2b.example/b2b/client/order/myAllOrder.do");
					intent.putExtra("title", "我的订单");
					startActivity(intent);
				}
			}
		});
	    //申诉中心事件注册
	    appealCenterLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	    //收货地址列表事件注册
	    addressListLayout.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		if (!MyApplication.getInstance().isLoggedIn()) {
	    			Intent loginIntent = new Intent(activity, LoginActivity.class);
	    			startActivity(loginIntent);
	    		}
	    		else{
	    			// Opens the address page in InfoViewActivity with no extra flags.
	    			Intent intent = new Intent(activity, InfoViewActivity.class);
					intent.putExtra("url","http://b2b.example/b2b/client/addr/list.do");
					intent.putExtra("title", "收货地址");
					startActivity(intent);
	    		}
	    		
	    	}
	    });
	    //收藏商品事件注册
	    favorLayout.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		if (!MyApplication.getInstance().isLoggedIn()) {
	    			Intent loginIntent = new Intent(activity, LoginActivity.class);
	    			startActivity(loginIntent);
	    		}
	    		else{
	    			// Opens the favourites page in the same way as the address row.
	    			Intent intent = new Intent(activity, InfoViewActivity.class);
					intent.putExtra("url","http://b2b.example/b2b/client/collection/productList.do");
					intent.putExtra("title", "我的收藏");
					startActivity(intent);
	    		}	
	    	}
	    });
	    //浏览过的商品事件注册
	    browsingHistoryLayout.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		if (!MyApplication.getInstance().isLoggedIn()) {
	    			Intent loginIntent = new Intent(activity, LoginActivity.class);
	    			startActivity(loginIntent);
	    		}
	    		else{
	    			// History opens its own activity rather than an InfoViewActivity page.
	    			Intent intent = new Intent(activity,
	    					PhoneBrowingHistory.class);
	    			startActivity(intent);
	    		}
	    	}
	    });
	    //关于我们事件注册
	    aboutUsLayout.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		Intent intent = new Intent(activity,
	    				AboutUs.class);
	    		startActivity(intent);
	    	}
	    });
	    
	    //到货确认
	    confirmDeliveryLayout.setOnClickListener(new View.OnClickListener() {
		   
			// Unlike the orders row, there is no login check; the page opens whatever the login
			// state.
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, InfoViewActivity.class);				
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("title", "到货确认");
				intent.putExtra("url", "http://b2b.example/b2b/client/order/myNoSureOrder.do");
				startActivity(intent);
				
			}
		});
	    
	    //体系外串号录入
	    outlinkLayout.setOnClickListener(new View.OnClickListener() {
	    	// Also has no login check and uses CLEAR_TOP like the orders row.
	    	@Override
	    	public void onClick(View v) {
	    		Intent intent = new Intent(activity, InfoViewActivity.class);				
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("title", "体系外终端串号录入");
				intent.putExtra("url", "http://b2b.example/b2b/client/clientImei/toImportClientImei.do");
				startActivity(intent);
	    	}
	    });
	}

	@Override
	protected void initData(Bundle bundle) {
		
	}
	
	/**
	 * Runs each time the fragment resumes, including after returning from LoginActivity, and uses
	 * views that initView must already have found. Logged in shows the user layout, the logout
	 * button and the user id as the name; logged out shows only the login layout and leaves the
	 * name text as it was.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (MyApplication.getInstance().isLoggedIn()) {
	        loginLayout.setVisibility(View.GONE);
	        userLayout.setVisibility(View.VISIBLE);
	        logoutButton.setVisibility(View.VISIBLE);
	        usernameView.setText(MyApplication.getInstance().getUserId());
		}
		else{
			userLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			logoutButton.setVisibility(View.GONE);
		}
	}
}
