/*
 * Shows one padded TextView, built in code with no layout file, holding the app's name, the
 * version from MyApplication.getVersionName() and a line on what the app offers.
 */
package com.melrolix.anhuib2b.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.melrolix.anhuib2b.MyApplication;

/**
 * 关于我们
 */
public class AboutUs extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(30, 30, 30, 30);
		text.setText("安徽B2B手机商城客户端\n版本 " + MyApplication.getVersionName()
				+ "\n为合作商家提供手机选购、下单和订单查询服务。");
		setContentView(text);
	}
}
