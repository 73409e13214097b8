package com.melrolix.anhuib2b;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

/**
 * rootView is inflated from getLayoutId in onCreateView(). onActivityCreated() then runs initData, initView(rootView) and
 * afterInit, always in that order.
 */
public abstract class BaseFragment extends Fragment implements Serializable {
	public View rootView;
	public BaseActivity activity;
	protected boolean enabled = true;

	protected abstract int getLayoutId();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(getLayoutId(), container, false);
		return rootView;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires the value from getActivity() to be a BaseActivity.
		activity = (BaseActivity) getActivity();
		initData(getArguments());
		initView(rootView);
		afterInit();
	}

	protected abstract void initView(View view);

	protected abstract void initData(Bundle bundle);

	protected void afterInit() {

	}

}
