/*
 * Shows a hot-phone ranking list. initView starts a loading animation, attaches a PhoneListAdapter
 * over the empty items list, and posts the rank request with source, version and request-type
 * parameters. On success the body is parsed into a ProductList and passed to showRankList.
 * showRankList appends the products, refreshes the adapter, sets row clicks that open the product
 * detail page, and hides the loading hint. The filter button opens PhoneFilterActivity, and the
 * scroll listener flips the adapter's loadImages flag the first time scrolling stops.
 */
package com.melrolix.anhuib2b.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melrolix.anhuib2b.BaseFragment;
import com.melrolix.anhuib2b.MyApplication;
import com.melrolix.anhuib2b.R;
import com.melrolix.anhuib2b.adapter.PhoneListAdapter;
import com.melrolix.anhuib2b.activity.InfoViewActivity;
import com.melrolix.anhuib2b.activity.PhoneFilterActivity;
import com.melrolix.anhuib2b.constant.GlobalState;
import com.melrolix.anhuib2b.data.ProductItem;
import com.melrolix.anhuib2b.data.ProductList;
import com.melrolix.anhuib2b.db.PhoneInfoDbHelper;
import com.melrolix.anhuib2b.parser.PhonePhbListParser;

import java.util.ArrayList;

public class Fragment4 extends BaseFragment {

	private TextView filterButton;
	private PhoneInfoDbHelper historyStore = null;
	private ListView listView;
	private RelativeLayout loadingLayout;
	private RelativeLayout loadingHint;
	private PhoneListAdapter adapter;// 热销手机排行的adapter
	/**
	 * Shared with the adapter from construction on and grown by addAll in showRankList.
	 */
	private ArrayList<ProductItem> items;
	// 显示从服务器端获取数据时的动画
	private ImageView loadingIcon;
	private AnimationDrawable loadingAnimation = null;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment4;
	}

	@Override
	protected void initView(View view) {

		loadingHint = (RelativeLayout)view.findViewById(R.id.phonephb_dataloadinghint);
		loadingIcon = (ImageView)loadingHint.findViewById(R.id.progressBar2);
		loadingAnimation = (AnimationDrawable) loadingIcon.getBackground();
		// Stopped in onFailure and in both branches of showRankList.
		loadingAnimation.start();
		
		items = new ArrayList<ProductItem>();
		//过滤窗口按钮
		filterButton = (TextView) view
				.findViewById(R.id.phonephb_filter);
		filterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,
						PhoneFilterActivity.class);
				intent.putExtra("fromActivity", "PhonePhbActivity");
				startActivity(intent);
			}
		});

		// 热销手机排行listView
		listView = (ListView) view.findViewById(R.id.phonephb_listview);
		// When scrolling stops and the adapter's public loadImages field is false, the rows are
		// refreshed first and then the flag is set to true. After that this branch runs only if
		// something resets the flag.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Log.e("scrollState=", scrollState + "");
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& adapter.loadImages == false) {
					adapter.notifyDataSetChanged();
					adapter.setLoadImages(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// 热销手机排行的适配器
		adapter = new PhoneListAdapter(activity,
				items, null);
		listView.setAdapter(adapter);
		// 手机列表请求的参数
		RequestParams params = new RequestParams();
		// These go in the POST body, while rankNum=10 travels in the query string.
		params.put("source", "android");
		params.put("version", "1.0");
		// 手机列表的请求类型
		params.put("phonelist_reqType", GlobalState.phoneListReqType);

		// The request is sent from initView, so its callbacks arrive after the views and the
		// adapter exist.
		MyApplication
				.getHttpClient()
				.post("http://b2b.example/b2b/portal/interface/qryRankList.do?rankNum="
						+ 10, params, new AsyncHttpResponseHandler() {
					// After a failure the loading hint and animation stop, the list stays empty and
					// a toast tells the user.
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(activity, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
						loadingAnimation.stop();
						loadingHint.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						// Hiding the loading hint on this path is left to showRankList.
						super.onSuccess(statusCode, content);
						// 解析服务器返回的手机数据列表
						PhonePhbListParser parse = new PhonePhbListParser(
								content);

						// 获得手机列表分析结果（返回手机列表对象）
						ProductList productList = parse.getPhoneList();

						// 加载手机排行
						showRankList(productList);
					}
				});
		// 数据加载中的布局
		loadingLayout = (RelativeLayout) view.findViewById(R.id.phonephb_dataloading_include);
	}
	
	/**
	 * 显示手机列表
	 * */
	public void showRankList(ProductList productList) {
		// containsAll uses ProductItem.equals. An empty product list counts as already contained,
		// so it takes the toast branch. Otherwise the whole returned list is appended: with items
		// [A, B] and a response [A, C], items becomes [A, B, A, C] if A equals the held A.
		if (productList != null && items != null) {			
			//判断获取的手机列表数据是否已全部在容器中
			boolean isSame = items.containsAll(productList.getProducts());	
			if (!isSame) {
				//将初始化的手机列表数据加载到容器中
				items.addAll(productList.getProducts());
				
				if (items != null) {
					// 加载列表
					adapter.setItems(items);
					adapter.notifyDataSetChanged();

					// Set again after every appended batch. The clicked item is read through
					// adapter.getItem, and its productId is appended to the detail page address.
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// 把手机id传递给商品详情页面
							String phoneId = ((ProductItem) adapter
									.getItem(position)).getProductId();
					
							String url = "http://b2b.example/b2b/client/product/detail.do?productId="
									+ phoneId;
							Intent intent = new Intent(activity,
									InfoViewActivity.class);
							String title = activity.getResources()
									.getString(R.string.details_pro);
							// isShowCart true asks the detail page to offer add-to-cart; the title
							// comes from a string resource.
							intent.putExtra("isShowCart", true);// 显示商品详情加入购物车控制
							intent.putExtra("title", title);
							intent.putExtra("url", url);
							startActivity(intent);
						}
					});
					
					//手机排行列表加载完毕时，隐藏加载图标
					loadingAnimation.stop();
					loadingHint.setVisibility(View.GONE);
				}
			} else {
				// Reached when nothing new came back, including an empty response.
				Toast.makeText(activity, "服务器返回的数据为空", Toast.LENGTH_SHORT).show();
				//手机排行列表加载完毕时，隐藏加载图标
				loadingAnimation.stop();
				loadingHint.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void initData(Bundle bundle) {

	}
}
