/*
 * Shows a list of phone products fetched from the server, with four sort tabs, and loads further
 * pages as the user scrolls to the bottom. On creation, the "fromActivity" intent extra picks the
 * first request: by product name, by one parameter, a ranking, or filter conditions. Every request
 * posts to the same list endpoint through the shared requestParams, and putRequestParams rewrites
 * only its order and page keys. Each sort order has its own cached item list and page counter in
 * GlobalState, chosen by reqType 0 to 4 and by reqTypeName. Responses are parsed with
 * PhoneListParser and shown through updateList; pageHandler appends scrolled pages and
 * pageIndexHandler advances a page counter after a first page.
 */
package com.melrolix.anhuib2b.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melrolix.anhuib2b.BaseActivity;
import com.melrolix.anhuib2b.MyApplication;
import com.melrolix.anhuib2b.R;
import com.melrolix.anhuib2b.TabState;
import com.melrolix.anhuib2b.adapter.PhoneListAdapter;
import com.melrolix.anhuib2b.constant.GlobalState;
import com.melrolix.anhuib2b.data.HashMapObject;
import com.melrolix.anhuib2b.data.ProductItem;
import com.melrolix.anhuib2b.data.ProductList;
import com.melrolix.anhuib2b.db.PhoneInfoDbHelper;
import com.melrolix.anhuib2b.helper.AnimationUtil;
import com.melrolix.anhuib2b.helper.RequestParamsFactory;
import com.melrolix.anhuib2b.parser.PhoneListParser;
import com.melrolix.anhuib2b.util.AppActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps views, per-order caches and paging flags as instance fields. The tab listener, the list
 * listeners, both handlers and every HTTP callback read and write these same fields.
 */
public class SearchPhoneListActivity extends Activity{
	
	// UI components
	/** 返回上一页 */
	private ImageView backButton;
	/** 按条件筛选商品 */
	private TextView filterButton;

	private LinearLayout priceContainer;
	private TextView priceText;
	/**
	 * Each tap on the price tab flips this value. initPriceAndTabs sets it true and every other
	 * tab sets it false. So the first price tap after start loads descending order, and a price
	 * tap after any other tab loads ascending order.
	 */
	private boolean priceAscending;
	/**
	 * These are the price label's arrow icons: neutral while another tab is selected, up for
	 * ascending, down for descending. Their bounds are set once in initPriceAndTabs.
	 */
	private Drawable arrowNormal;
	private Drawable arrowUp;
	private Drawable arrowDown;

	private LinearLayout salesContainer;
	private TextView salesText;

	private LinearLayout popularityContainer;
	private TextView popularityText;

	private LinearLayout registerDateContainer;
	private TextView registerDateText;

	/**
	 * divider1 and divider2 give the tab width. selectedMark is the indicator slid under the
	 * selected tab.
	 */
	private ImageView divider1;
	private ImageView divider2;
	private ImageView divider3;
	private ImageView selectedMark;
	/**
	 * This is the horizontal distance between two adjacent tabs, worked out again on every tab
	 * tap. Tab n (0 for price up to 3 for register date) puts the indicator at n times this value.
	 */
	private int tabStepWidth = 0;

	private ListView phoneListView;
	/**
	 * This field is static, so one parameter set is shared by every request on this screen. Each
	 * first load replaces it with a new object holding the search or filter keys. putRequestParams
	 * rewrites only the order and page keys, so tab switches and scroll paging keep the first
	 * query's conditions.
	 */
	private static RequestParams requestParams = new RequestParams();

	/**
	 * loadingLayout is the small loading row shown around each page update. dataLoadingHint is the
	 * full hint that holds the animated progress image; it is hidden once a first result arrives.
	 */
	private RelativeLayout loadingLayout;
	private RelativeLayout dataLoadingHint;
	private TextView loadingText;

	// Data Sets
	private PhoneListAdapter phoneAdapter;
	/**
	 * The adapter is built over this list. Later code changes rows through phoneAdapter.getItems()
	 * and notifyDataSetChanged rather than creating a new adapter.
	 */
	private List<ProductItem> allItems;
	/**
	 * There is one cache per sort order, as the switches in pageHandler use them: priceItems for
	 * reqType 0, priceDescItems 1, salesItems 2, popularityItems 3 and registerDateItems 4. When a
	 * tab is tapped, an empty cache makes it fetch the first page, while a cache with rows is
	 * shown again without a request.
	 */
	private List<ProductItem> priceItems = null;
	private List<ProductItem> priceDescItems = null;
	private List<ProductItem> salesItems = null;
	private List<ProductItem> popularityItems = null;
	private List<ProductItem> registerDateItems = null;
	private static String pendingQuery = null;

	// Tempable Items for loading items
	private List<ProductItem> pendingItems = null;
	/**
	 * Holds the server's total row count for the current order. checkLoadedCount compares it with
	 * the adapter's row count to decide whether paging ends.
	 */
	private int totalCount;

	/**
	 * Gates scroll paging. The scroll listener sends a request only while this is true, and sets
	 * it false first. pageHandler sets it true after appending a page, checkLoadedCount may clear
	 * it again, and every tab tap sets it true.
	 */
	private boolean hasMore;
	private Context context;
	/**
	 * Local store that receives the clicked product in two history tables when the user is logged
	 * in.
	 */
	private PhoneInfoDbHelper historyStore;
	private Message loadingMessage = new Message();
	private AnimationDrawable loadingAnimation = null;
	/**
	 * Handles message 1 from a scroll response by appending pendingItems to the current order's
	 * cache and to the adapter.
	 */
	private Handler pageHandler;
	/**
	 * Handles message 1 after a first page has been shown by advancing the current order's page
	 * counter, so the next scroll asks for the following page.
	 */
	private Handler pageIndexHandler;

	/**
	 * reqType and reqTypeName both name the current sort order. reqType picks the cache and page
	 * counter in the switch statements; reqTypeName is sent as the order key and picks the total
	 * in the scroll listener. Each tab tap sets both together.
	 */
	private int reqType = 0;
	private String reqTypeName = GlobalState.defaultReqTypeName;

	private ImageView progressBar;

	/** 价格 销量 人气 上架时间的tab的样式转换、搜索排序 */
	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		// Current x offset of selectedMark. It is the start point of the next slide, so the
		// indicator moves from where it is to the new tab.
		int lastOffset = 0;

		@Override
		public void onClick(View v) {
			// The tab width is measured on each tap from the dividers' laid-out positions.
			int position1Left = divider1.getLeft();
			int position2Left = divider2.getLeft();
			tabStepWidth = position2Left - position1Left;
			switch (v.getId()) {
			// 按照价格的升/降序排序
			case R.id.phonelist_pricecontainer:
				// Repeated taps on the price tab alternate between ascending and descending.
				priceAscending = !priceAscending;
				hasMore = true;
				if (priceAscending) {
					priceText.setCompoundDrawables(arrowUp, null, null, null);
					reqTypeName = GlobalState.defaultReqTypeName;
					reqType = GlobalState.defaultReqType;
					if (priceItems != null) {
						pendingItems = priceItems;
					}
					Log.i("PhoneListActivity","PhoneListActivty---In OnClick---->reqType: " + reqType+ "---default :0----");
					Log.i("PhoneListActivity","PhoneListActivty---In OnClick---->reqTypeStr: "+ reqTypeName);
					// Writes the ascending order key and its current page counter into the shared
					// parameters, which the request below and later scroll requests reuse.
					putRequestParams(reqTypeName,GlobalState.defaultPageIndex);
					// A request is made only when this cache exists and is empty. A cache that
					// already holds rows is shown again from memory by updateList(priceItems,
					// null), with no network call.
					if (priceItems != null && priceItems.size() <= 0) {

						MyApplication.getHttpClient()
								.post(
										"http://shop.example/b2b/portal/interface/qryPhoneList.do",
										requestParams,
										new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									String content) {
								PhoneListParser phoneListParser = new PhoneListParser(
										content);
								ProductList productList = phoneListParser
										.getPhoneList();
								ArrayList<ProductItem> products = productList
										.getProducts();
								if (products != null
										&& products.size() > 0) {
									// This branch keeps the server total in totalCount, while the
									// other tabs store theirs in GlobalState.
									totalCount = productList
											.getTotal();
									loadingLayout
											.setVisibility(View.VISIBLE);
									// updateList replaces this order's cache and the adapter rows
									// with the first page when the server total is above the
									// cached count. Message 1 then moves the page counter past
									// this page.
									updateList(priceItems,
											productList);
									pageIndexHandler
									.sendEmptyMessage(1);

									loadingLayout
											.setVisibility(View.INVISIBLE);
								} else {
									// An empty result empties the adapter's rows and leaves the
									// cache empty, so the next tap on this tab requests again.
									// Message 0 matches no branch in pageIndexHandler, so the page
									// counter stays where it was.
									clearAdapter(phoneListView,
											phoneAdapter);
									pageIndexHandler
									.sendEmptyMessage(0);
									Toast
											.makeText(
													context,
													"未找到满足条件的记录",
													5000)
											.show();
									loadingLayout
											.setVisibility(View.INVISIBLE);
								}
							}
						});
					} else {
						// Rows come from the cache alone. updateList with a null ProductList
						// copies the cache into the adapter and hides the loading hint.
						updateList(priceItems, null);
					}
				} else {
					// The descending branch mirrors the ascending one, with the down arrow, the
					// price-down order key and priceDescItems. It stores the server total in
					// GlobalState.priceDownTotal, where the scroll listener reads it.
					priceText
					.setCompoundDrawables(arrowDown, null, null, null);
					hasMore = true;
					reqTypeName = GlobalState.priceDownReqTypeName;
					reqType = GlobalState.priceDownReqType;
					if (priceDescItems != null) {
						pendingItems = priceDescItems;
					}
					Log.i("PhoneListActivity","PhoneListActivty---In OnClick---->reqType: " + reqType+ "---default :1----");
					Log.i("PhoneListActivity","PhoneListActivty---In OnClick---->reqTypeStr: "+ reqTypeName);
					putRequestParams(reqTypeName,
							GlobalState.priceDownPageIndex);
					if (priceDescItems != null
							&& priceDescItems.size() <= 0) {

						MyApplication.getHttpClient()
								.post(
										"http://shop.example/b2b/portal/interface/qryPhoneList.do",
										requestParams,
										new AsyncHttpResponseHandler() {

							@Override
							public void onFailure(
									Throwable error,
									String content) {
								super.onFailure(error,
										content);
							}

							@Override
							public void onSuccess(
									int statusCode,
									String content) {
								super.onSuccess(statusCode,
										content);
								PhoneListParser phoneListParser = new PhoneListParser(
										content);
								ProductList productList = phoneListParser
										.getPhoneList();
								ArrayList<ProductItem> products = productList
										.getProducts();
								if (products != null
										&& products.size() > 0) {
									GlobalState.priceDownTotal = productList
											.getTotal();
									loadingLayout
											.setVisibility(View.VISIBLE);
									updateList(
											priceDescItems,
											productList);
									pageIndexHandler
									.sendEmptyMessage(1);

									loadingLayout
											.setVisibility(View.INVISIBLE);
								} else {
									clearAdapter(phoneListView,
											phoneAdapter);
									pageIndexHandler
									.sendEmptyMessage(0);
									Toast
											.makeText(
													context,
													"未找到满足条件的记录",
													5000)
											.show();
									loadingLayout
											.setVisibility(View.INVISIBLE);
								}
							}
						});

					} else {
						updateList(priceDescItems, null);
					}
				}
				// The price tab is highlighted for either direction, and the indicator slides back
				// to offset 0 under the first tab.
				priceText.setTextColor(getResources().getColor(
						R.color.phonelistview_textcolor_selected));
				salesText.setTextColor(getResources().getColor(
						R.color.phonelistview_textcolor_unselected));
				popularityText.setTextColor(getResources().getColor(
						R.color.phonelistview_textcolor_unselected));
				registerDateText.setTextColor(getResources().getColor(
						R.color.phonelistview_textcolor_unselected));
				AnimationUtil.slide(selectedMark, lastOffset, 0, 0, 0);

				lastOffset = 0;
				break;
				// 按照销量进行排序
			case R.id.phonelist_salescontainer:
				// Choosing another tab resets priceAscending to false, so the next price tap flips
				// it to true and starts ascending. The price arrow goes back to the neutral icon.
				priceAscending = false;
				hasMore = true;
				reqTypeName = GlobalState.salesReqTypeName;
				reqType = GlobalState.salesReqType;
				if (salesItems != null) {
					pendingItems = salesItems;
				}
				Log.i("PhoneListActivity","PhoneListActivty---In OnClick---->reqType: " + reqType+ "---default :2----");
				Log.i("PhoneListActivity","PhoneListActivty---In OnClick---->reqTypeStr: "+ reqTypeName);
				priceText.setCompoundDrawables(arrowNormal, null, null, null);
				salesText.setTextColor(getResources().getColor(
						R.color.phonelistview_textcolor_selected));
				priceText.setTextColor(getResources().getColor(
						R.color.phonelistview_textcolor_unselected));
				popularityText
				.setTextColor(getResources()
				.getColor(
				R.color.phonelistview_textcolor_unselected));
				registerDateText
				.setTextColor(getResources()
				.getColor(
				R.color.phonelistview_textcolor_unselected));
				// The indicator slides one tab step from its current offset, and lastOffset is
				// updated so the next slide starts here. With a step of 120 pixels, coming from
				// price, it moves from 0 to 120.
				AnimationUtil.slide(selectedMark, lastOffset,
						tabStepWidth, 0, 0);
				lastOffset = tabStepWidth;
				putRequestParams(reqTypeName, GlobalState.salesPageIndex);
				// Same fetch-or-reuse rule as the price tab, using salesItems as the cache and
				// storing the total in GlobalState.salesTotal.
				if (salesItems != null && salesItems.size() <= 0) {
					MyApplication.getHttpClient().post(
							"http://shop.example/b2b/portal/interface/qryPhoneList.do",
									requestParams, new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(Throwable error,
								String content) {
							super.onFailure(error, content);
						}

						@Override
						public void onSuccess(int statusCode,
								String content) {
							super.onSuccess(statusCode,
									content);
							PhoneListParser phoneListParser = new PhoneListParser(
									content);
							ProductList productList = phoneListParser
									.getPhoneList();
							ArrayList<ProductItem> products = productList
									.getProducts();
							if (products != null
									&& products.size() > 0) {
								GlobalState.salesTotal = productList
										.getTotal();
								loadingLayout
										.setVisibility(View.VISIBLE);
								updateList(salesItems,
										productList);
								pageIndexHandler
								.sendEmptyMessage(1);

								loadingLayout
										.setVisibility(View.INVISIBLE);
							} else {
								clearAdapter(phoneListView,
										phoneAdapter);
								pageIndexHandler
								.sendEmptyMessage(0);
								Toast
										.makeText(context,
												"未找到满足条件的记录",
												5000)
										.show();
								loadingLayout
										.setVisibility(View.INVISIBLE);
							}
						}
					});
				} else {
					updateList(salesItems, null);
				}
				break;

				// 人气进行排序
			case R.id.phonelist_popularitycontainer:
				priceAscending = false;
				hasMore = true;
				reqTypeName = GlobalState.popularityReqTypeName;
				reqType = GlobalState.popularityReqType;
				if (popularityItems != null) {
					pendingItems = popularityItems;
				}
				Log.i("PhoneListActivity","PhoneListActivty---In OnClick---->reqType: " + reqType+ "---default :3----");
				Log.i("PhoneListActivity","PhoneListActivty---In OnClick---->reqTypeStr: "+ reqTypeName);
				priceText.setCompoundDrawables(arrowNormal, null, null, null);
				popularityText
				.setTextColor(getResources()
				.getColor(
				R.color.phonelistview_textcolor_selected));
				salesText.setTextColor(getResources().getColor(
						R.color.phonelistview_textcolor_unselected));
				priceText.setTextColor(getResources().getColor(
						R.color.phonelistview_textcolor_unselected));
				registerDateText
				.setTextColor(getResources()
				.getColor(
				R.color.phonelistview_textcolor_unselected));
				// Popularity is the third tab, so the indicator goes to twice the step; with a
				// step of 120 it ends at 240.
				AnimationUtil.slide(selectedMark, lastOffset,
						tabStepWidth * 2, 0, 0);
				lastOffset = tabStepWidth * 2;
				putRequestParams(reqTypeName,GlobalState.popularityPageIndex);
				// Same fetch-or-reuse rule, using popularityItems as the cache and storing the
				// total in GlobalState.popularityTotal.
				if (popularityItems != null
						&& popularityItems.size() <= 0) {

					MyApplication.getHttpClient().post(
							"http://shop.example/b2b/portal/interface/qryPhoneList.do",
									requestParams, new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(Throwable error,
								String content) {
							super.onFailure(error, content);
						}

						@Override
						public void onSuccess(int statusCode,
								String content) {
							super.onSuccess(statusCode,
									content);
							PhoneListParser phoneListParser = new PhoneListParser(
									content);
							ProductList productList = phoneListParser
									.getPhoneList();
							ArrayList<ProductItem> products = productList
									.getProducts();
							if (products != null
									&& products.size() > 0) {
								GlobalState.popularityTotal = productList
										.getTotal();
								loadingLayout
										.setVisibility(View.VISIBLE);
								updateList(popularityItems,
										productList);
								pageIndexHandler
								.sendEmptyMessage(1);

								loadingLayout
										.setVisibility(View.INVISIBLE);
							} else {
								clearAdapter(phoneListView,
										phoneAdapter);
								pageIndexHandler
								.sendEmptyMessage(0);
								Toast
										.makeText(context,
												"未找到满足条件的记录",
												5000)
										.show();
								loadingLayout
										.setVisibility(View.INVISIBLE);
							}
						}
					});

				} else {
					updateList(popularityItems, null);
				}
				break;

				// 按照上架时间进行排序的加载
			case R.id.phonelist_register_datecontainer:
				reqTypeName = GlobalState.registerDateReqTypeName;
				reqType = GlobalState.registerDateReqType;
				if (registerDateItems != null) {
					pendingItems = registerDateItems;
				}
				Log.i("PhoneListActivity","PhoneListActivty---In OnClick---->reqType: " + reqType+ "---default :4----");
				Log.i("PhoneListActivity","PhoneListActivty---In OnClick---->reqTypeStr: "+ reqTypeName);

				hasMore = true;
				priceAscending = false;
				priceText.setCompoundDrawables(arrowNormal, null, null, null);
				popularityText
				.setTextColor(getResources()
				.getColor(
				R.color.phonelistview_textcolor_unselected));
				salesText.setTextColor(getResources().getColor(
						R.color.phonelistview_textcolor_unselected));
				priceText.setTextColor(getResources().getColor(
						R.color.phonelistview_textcolor_unselected));
				registerDateText
				.setTextColor(getResources()
				.getColor(
				R.color.phonelistview_textcolor_selected));
				// Register date is the fourth tab, three steps from the left; with a step of 120
				// the indicator ends at 360.
				AnimationUtil.slide(selectedMark, lastOffset,
						tabStepWidth * 3, 0, 0);
				lastOffset = tabStepWidth * 3;
				putRequestParams(reqTypeName,GlobalState.registerDatePageIndex);
				// Same fetch-or-reuse rule, using registerDateItems as the cache and storing the
				// total in GlobalState.registerDateTotal.
				if (registerDateItems != null
						&& registerDateItems.size() <= 0) {

					MyApplication.getHttpClient().post(
							"http://shop.example/b2b/portal/interface/qryPhoneList.do",
									requestParams, new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(Throwable error,
								String content) {
							super.onFailure(error, content);
						}

						@Override
						public void onSuccess(int statusCode,
								String content) {
							super.onSuccess(statusCode,
									content);
							PhoneListParser phoneListParser = new PhoneListParser(
									content);
							ProductList productList = phoneListParser
									.getPhoneList();
							ArrayList<ProductItem> products = productList
									.getProducts();
							if (products != null
									&& products.size() > 0) {
								GlobalState.registerDateTotal = productList
										.getTotal();
								loadingLayout
										.setVisibility(View.VISIBLE);
								updateList(registerDateItems,
										productList);
								pageIndexHandler
								.sendEmptyMessage(1);

								loadingLayout
										.setVisibility(View.INVISIBLE);
							} else {
								clearAdapter(phoneListView,
										phoneAdapter);
								pageIndexHandler
								.sendEmptyMessage(0);
								Toast
										.makeText(context,
												"未找到满足条件的记录",
												5000)
										.show();
								loadingLayout
										.setVisibility(View.INVISIBLE);
							}
						}
					});

				} else {
					updateList(registerDateItems, null);
				}
				break;
			}
		}

	};

	/**
	 * Decides whether paging goes on by comparing the server total with the adapter's row count.
	 * With a total of 40 and 40 rows, paging stops and an all-loaded toast shows. With a total of
	 * 45 and 40 rows, a still-loading toast shows and hasMore keeps the value pageHandler gave it.
	 * With a total below the row count, paging stops with no toast.
	 */
	private void checkLoadedCount(int count, List<ProductItem> currentItems) {
		if (count == phoneListView.getAdapter().getCount()) {
			hasMore = false;
			Toast.makeText(this, "数据已经加载完毕！！", 5000).show();

		} else if (count > phoneListView.getAdapter().getCount()) {
			Toast.makeText(this, "数据正在加载中...", 5000).show();
		} else if (count <= phoneListView.getAdapter().getCount()) {
			hasMore = false;
		}

	}

	/** 根据搜索结果 设置listview 产品排行没有name */
	private void searchByName(String productName) {
		// The caches are emptied first, so updateList compares the server total with zero cached
		// rows and takes the new page whenever the total is above zero.
		clearLists();
		pendingQuery = null;

		Log.i("PhoneList", productName);

		// The product name goes into a new parameter set with the default order and its page
		// counter. Storing that set in requestParams lets tab switches and scroll paging keep
		// filtering by this name.
		RequestParams params = RequestParamsFactory.buildParamsWithProduct(
				productName, GlobalState.defaultReqTypeName,
				GlobalState.defaultPageIndex);

		reqType = GlobalState.defaultReqType;

		requestParams = params;
		MyApplication.getHttpClient().post(
				"http://shop.example/b2b/portal/interface/qryPhoneList.do", params,
						new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				PhoneListParser parser = new PhoneListParser(content);
				ProductList phoneList = parser.getPhoneList();
				// A null ProductList and an empty product list both end with the no-records toast.
				// Only a non-empty first page sends message 1, which advances the default page
				// counter.
				if (phoneList != null) {
					GlobalState.defaultTotal = phoneList.getTotal();
					updateList(priceItems, phoneList);
					loadingAnimation.stop();
					dataLoadingHint.setVisibility(View.GONE);
					if (phoneList.getProducts().size() <= 0) {
						Toast.makeText(context, "未找到满足条件的记录", 5000)
						.show();
					} else {
						pageIndexHandler.sendEmptyMessage(1);
					}
				} else {
					Toast.makeText(context, "未找到满足条件的记录", 5000).show();
					loadingAnimation.stop();
					dataLoadingHint.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Overwrites only the order key and the page key in the shared requestParams and leaves any
	 * search or filter keys in place. The page index is sent as a decimal string, so page 3
	 * becomes "3".
	 */
	private void putRequestParams(String reqTypeName, int pageIndex) {
		requestParams.put("phonelist_reqType", reqTypeName);
		requestParams.put("phonelist_paperIndex", ""
				+ pageIndex);

	}

	/** 按参数名和参数值加载手机列表 */
	private void searchByParam(String paramName, String paramValue) {
		Log.i("Sercha", "" + paramValue);

		// Both the parameter name and its value are required; without them no request is sent and
		// the list keeps no rows.
		if (paramName == null || paramValue == null) {
			return;
		}

		// The single key and value become a filter in a new parameter set. It is shared through
		// requestParams, so later tab and scroll requests keep the filter.
		RequestParams params = RequestParamsFactory.buildParamsWithKey(
				paramName, paramValue, GlobalState.defaultReqTypeName,
				GlobalState.defaultPageIndex);

		reqType = GlobalState.defaultReqType;

		requestParams = params;
		MyApplication.getHttpClient().post(
				"http://shop.example/b2b/portal/interface/qryPhoneList.do", params,
						new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				PhoneListParser parser = new PhoneListParser(content);
				ProductList phoneList = parser.getPhoneList();
				if (phoneList != null) {
					// After the response the flow matches searchByName. The total goes into
					// GlobalState.defaultTotal, the rows go into priceItems and the adapter, and
					// message 1 is sent only for a non-empty page.
					GlobalState.defaultTotal = phoneList.getTotal();
					updateList(priceItems, phoneList);
					Log.i("FromSearch", "priceUp in initListViewFromSearchCate:" + GlobalState.defaultPageIndex);
					loadingAnimation.stop();
					dataLoadingHint.setVisibility(View.GONE);
					if (phoneList.getProducts().size() <= 0) {
						Toast.makeText(context, "未找到满足条件的记录", 5000)
						.show();
					} else {
						pageIndexHandler.sendEmptyMessage(1);
					}
				} else {
					Toast.makeText(context, "未找到满足条件的记录", 5000).show();
					loadingAnimation.stop();
					dataLoadingHint.setVisibility(View.GONE);
				}
			}
		});

	}

	/** FILTER后的数据加载，即在自己的手机列表页面点击搜索按钮之后的数据加载 */
	private void loadFromFilter() {

		Intent data = getIntent();

		// Filter conditions arrive as a parcelable list under the key "conditon". The extra must
		// be present, because the for-each loop below cannot iterate a null list.
		ArrayList<HashMapObject> conditions = data.getParcelableArrayListExtra("conditon");

		RequestParams params = RequestParamsFactory.buildBasicParams(
				GlobalState.defaultReqTypeName, GlobalState.defaultPageIndex);
		putRequestParams(GlobalState.defaultReqTypeName,
				GlobalState.defaultPageIndex);

		// params and requestParams now refer to the same object, so the conditions added in the
		// loop below also reach every later tab and scroll request.
		requestParams = params;
		for (HashMapObject condition : conditions) {
			params.put(condition.getKey(), condition.getValue());
		}

		Log.i("PhoneListActivity", "PhoneListActivity");
		dataLoadingHint.setVisibility(View.VISIBLE);
		loadingAnimation.start();
		MyApplication.getHttpClient().post(
				"http://shop.example/b2b/portal/interface/qryPhoneList.do", params,
						new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				PhoneListParser phoneListParser = new PhoneListParser(
						content);
				ProductList productList = phoneListParser.getPhoneList();
				ArrayList<ProductItem> products = productList
				.getProducts();
				// A non-empty first page goes into priceItems through updateList, and message 1
				// then advances the default page counter.
				if (products != null && products.size() > 0) {
					GlobalState.defaultTotal = productList.getTotal();
					loadingLayout.setVisibility(View.VISIBLE);
					if (priceItems != null) {

						if (priceItems.size() >= 0) {
							updateList(priceItems, productList);
						} else {
							clearLists();
							updateList(priceItems, null);
							loadingAnimation.stop();
							dataLoadingHint.setVisibility(View.GONE);
						}
					}
					// 首次加载
					pageIndexHandler.sendEmptyMessage(1);
					loadingLayout.setVisibility(View.INVISIBLE);
				} else {
					// ---初次加载时为空的判断--//
					clearLists();
					// With no rows, all caches are emptied. updateList with a null ProductList
					// then copies the empty priceItems into the adapter, which leaves an empty
					// list on screen.
					updateList(priceItems, null);
					Toast.makeText(context, "未找到满足条件的记录", 5000).show();
					loadingAnimation.stop();
					dataLoadingHint.setVisibility(View.GONE);

				}
			}

		});

	}

	private void loadRanking() {

		// A ranking always starts at page 1 of the default order. The counter is reset here
		// directly because clearLists resets only the counters of caches that hold rows.
		GlobalState.defaultPageIndex = 1;
		pendingQuery = null;

		// The parameters are built from the default order and page alone, and become the shared
		// set used by later tab and scroll requests.
		RequestParams params = RequestParamsFactory.buildBasicParams(
				GlobalState.defaultReqTypeName, GlobalState.defaultPageIndex);
		requestParams = params;
		MyApplication.getHttpClient().post(
				"http://shop.example/b2b/portal/interface/qryPhoneList.do", params,
						new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				PhoneListParser parser = new PhoneListParser(content);
				ProductList phoneList = parser.getPhoneList();
				if (phoneList != null) {
					GlobalState.defaultTotal = phoneList.getTotal();
					updateList(priceItems, phoneList);
					loadingAnimation.stop();
					dataLoadingHint.setVisibility(View.GONE);
					if (phoneList.getProducts().size() <= 0) {
						Toast.makeText(context, "未找到满足条件的记录", 5000)
						.show();
					} else {
						pageIndexHandler.sendEmptyMessage(1);
					}
				} else {
					Toast.makeText(context, "未找到满足条件的记录", 5000).show();
					loadingAnimation.stop();
					dataLoadingHint.setVisibility(View.GONE);
				}
			}

		});

	}

	/**
	 * Empties every cache that holds rows and resets that order's page counter to 1. A cache that
	 * is already empty keeps its counter, so a counter at 3 with an empty cache stays at 3.
	 */
	private void clearLists() {
		if (priceItems != null && !priceItems.isEmpty()) {
			priceItems.clear();
			GlobalState.defaultPageIndex = 1;
		}
		if (priceDescItems != null && !priceDescItems.isEmpty()) {
			priceDescItems.clear();
			GlobalState.priceDownPageIndex = 1;
		}
		if (salesItems != null && !salesItems.isEmpty()) {
			salesItems.clear();
			GlobalState.salesPageIndex = 1;
		}
		if (popularityItems != null && !popularityItems.isEmpty()) {
			popularityItems.clear();
			GlobalState.popularityPageIndex = 1;
		}
		if (registerDateItems != null && !registerDateItems.isEmpty()) {
			registerDateItems.clear();
			GlobalState.registerDatePageIndex = 1;
		}
	}

	private void initTopBar() {
		// The back button closes this screen with finish().
		backButton = (ImageView) findViewById(R.id.phonelist_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 点击筛选进入手机筛选页面
		filterButton = (TextView) findViewById(R.id.phonelist_filter);
		filterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The current order name is passed to the filter screen. Its result comes back to
				// onActivityResult under request code 0.
				Intent filter = new Intent(SearchPhoneListActivity.this,
						PhoneFilterActivity.class);
				filter.putExtra("phoneList_reqTypeStr", reqTypeName);
				startActivityForResult(filter, 0);
			}
		});
	}

	private void initPriceAndTabs() {
		// All four tab containers share tabClickListener, which tells them apart by view id.
		priceContainer = (LinearLayout) findViewById(R.id.phonelist_pricecontainer);
		priceContainer.setOnClickListener(tabClickListener);

		priceText = (TextView) findViewById(R.id.phoneprice);

		// Price starts in the ascending state, shown by the up arrow set below.
		priceAscending = true;

		// setBounds gives each arrow its minimum size. setCompoundDrawables draws a drawable with
		// the bounds it already has, so the icons need these bounds before use.
		arrowNormal = getResources().getDrawable(
				R.drawable.phonelist_unselected);
		arrowNormal.setBounds(0, 0, arrowNormal.getMinimumWidth(),
				arrowNormal.getMinimumHeight());

		arrowUp = getResources().getDrawable(R.drawable.phonelist_upselcted);
		arrowUp.setBounds(0, 0, arrowUp.getMinimumWidth(), arrowUp
				.getMinimumHeight());

		arrowDown = getResources()
		.getDrawable(R.drawable.phonelist_downselected);
		arrowDown.setBounds(0, 0, arrowDown.getMinimumWidth(), arrowDown
				.getMinimumHeight());

		priceText.setCompoundDrawables(arrowUp, null, null, null);

		salesContainer = (LinearLayout) findViewById(R.id.phonelist_salescontainer);

		salesContainer.setOnClickListener(tabClickListener);
		salesText = (TextView) findViewById(R.id.phonesales);

		popularityContainer = (LinearLayout) findViewById(R.id.phonelist_popularitycontainer);
		popularityContainer.setOnClickListener(tabClickListener);
		popularityText = (TextView) findViewById(R.id.phonepopularity);

		registerDateContainer = (LinearLayout) findViewById(R.id.phonelist_register_datecontainer);
		registerDateContainer.setOnClickListener(tabClickListener);
		registerDateText = (TextView) findViewById(R.id.phoneregisterdate);

	}

	/** 初始化LISTVIEW组件 根据不同的来源加载不同的数据 */
	private void initListView() {
		// The default page counter is reset before any request, so the first load asks for page 1.
		GlobalState.defaultPageIndex = 1;
		// The caches start out empty, so the first tap on each tab sends a request.
		allItems = new ArrayList<ProductItem>();
		priceItems = new ArrayList<ProductItem>();
		priceDescItems = new ArrayList<ProductItem>();
		salesItems = new ArrayList<ProductItem>();
		popularityItems = new ArrayList<ProductItem>();
		registerDateItems = new ArrayList<ProductItem>();
		/* 加载完之前先清空各个集合中的数据 */
		clearLists();
		/* 初始化手机列表ADAPTER */
		phoneAdapter = new PhoneListAdapter(this, allItems, null);

		// The adapter is attached before the first request, so responses that arrive later only
		// change its rows and notify it.
		phoneListView = (ListView) findViewById(R.id.phone_listview);
		phoneListView.setAdapter(phoneAdapter);
		/* 首次加载手机列表数据 --- 根据不同的ACTIVITY加载不同的数据 */
		Intent intent = getIntent();
		/* 判断是从哪个ACTIVITY跳转过来的 */
		String fromActivity = intent.getStringExtra("fromActivity");
		// Only the four named sources start a load; a missing or unknown fromActivity value leaves
		// the list empty.
		clearLists();
		if (fromActivity != null && fromActivity.equals("SearchCategoryActivity")) {
			// 从手机分类界面进入
			// 得到品牌名
			String paramName = intent.getStringExtra("paramName");
			String paramValue = intent.getStringExtra("paramValue");
			searchByParam(paramName, paramValue);
		} else if (fromActivity != null && fromActivity.equals("SearchActivity")) {
			// 从手机搜索界面进入
			String productName = intent.getStringExtra("ProductName");
			searchByName(productName);
		}else if(fromActivity != null && fromActivity.equals("PhonePhbActivity"))
		{
			// 直接加载产品排行
			loadRanking();
		} else if (fromActivity != null && fromActivity.equals("PhoneFilterActivity")) {
			// 从手机筛选界面跳转过来
			loadFromFilter();
		}

		phoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped item is read from the adapter at the tapped position.
				ProductItem phone = (ProductItem) phoneAdapter.getItem(position);
				// For a logged-in user, the product gets the user's id and is stored in two
				// history tables before the detail page opens. Otherwise the user is asked whether
				// to log in first.
				if (MyApplication.getInstance().isLoggedIn()) {
					phone.setUserId(MyApplication.getInstance().getUserId());

					historyStore.insertProduct("phonebrowhis", phone);
					historyStore.insertProduct("phonesearchhis", phone);

					// The detail URL is built from the product id and opened in InfoViewActivity
					// with the cart shown, and this screen then finishes.
					String product_detail_url = "http://shop.example/b2b/client/product/detail.do?productId="
					+ phone.getProductId();
					Intent detailIntent = new Intent(
							SearchPhoneListActivity.this, InfoViewActivity.class);
					detailIntent.putExtra("title", context.getResources()
							.getString(R.string.details_pro));
					detailIntent.putExtra("url", product_detail_url);
					detailIntent.putExtra("isShowCart", true);
					startActivity(detailIntent);
					finish();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setTitle("提示");
					builder.setMessage("是否登录？,登录后你可以方面查看您的浏览记录");
					// "Yes" opens the login screen and keeps this list open, and no history is
					// written for this tap.
					builder.setPositiveButton("是",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											SearchPhoneListActivity.this, LoginActivity.class);
									startActivity(intent);
								}
							});

					// "No" opens the same detail page without touching the history tables.
					builder.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									String product_detail_url = "http://shop.example/b2b/client/product/detail.do?productId="
									+ phone.getProductId();
									// The URL is built with an http prefix, so this check passes
									// and the detail page opens.
									if (TextUtils.isEmpty(product_detail_url)
											|| product_detail_url
											.startsWith("http")) {
										Intent intent = new Intent(
												SearchPhoneListActivity.this,
												InfoViewActivity.class);
										String title = SearchPhoneListActivity.this.context
										.getResources().getString(
												R.string.details_pro);
										intent.putExtra("isShowCart", true);
										intent.putExtra("title",
												title);
										intent.putExtra("url",
												product_detail_url);
										startActivity(intent);
										finish();
									}
								}
							});
					builder.show();
				}
			}
		});

		phoneListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			int lastItem = 0;
			int firstVisible = 0;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				firstVisible = firstVisibleItem;
				// lastItem is the index of the last visible row. With rows 10 to 15 on screen,
				// firstVisibleItem is 10, visibleItemCount is 6 and lastItem is 15. The value is
				// only logged; the bottom test below uses the view's own positions.
				lastItem = firstVisibleItem + visibleItemCount - 1;
				if (firstVisibleItem == 0) {
					Log.i("PhoneListActivity---onScroller", "PhoneListView滑到顶部");
				}
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Log.i("PhoneListActivity","PhoneListActivity onScrollchange lastItem: "+ lastItem + " Adapter's Count"+ phoneListView.getAdapter().getCount());

				// A page is requested only when scrolling has stopped and the list's last row is
				// visible. For example, with 20 rows this is when getLastVisiblePosition() returns
				// 19.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == (view.getCount() - 1)) {
					// reqName keeps the order at scroll time for the check made when the response
					// arrives. The matching server total from GlobalState is loaded into
					// totalCount for checkLoadedCount.
					String reqName = reqTypeName;
					if (reqName.equals(GlobalState.defaultReqTypeName)) {
						totalCount = GlobalState.defaultTotal;
					} else if (reqName.equals(GlobalState.priceDownReqTypeName)) {
						totalCount = GlobalState.priceDownTotal;
					} else if (reqName.equals(GlobalState.salesReqTypeName)) {
						totalCount = GlobalState.salesTotal;
					} else if (reqName.equals(GlobalState.popularityReqTypeName)) {
						totalCount = GlobalState.popularityTotal;
					} else if (reqName
							.equals(GlobalState.registerDateReqTypeName)) {
						totalCount = GlobalState.registerDateTotal;
					}

					// The current order's page counter is written into the shared parameters, so
					// the request asks for the page after the last one loaded.
					switch (reqType) {
						case 0:
							putRequestParams(reqTypeName,GlobalState.defaultPageIndex);
							break;
						case 1:
							putRequestParams(reqTypeName,GlobalState.priceDownPageIndex);
							break;
						case 2:
							putRequestParams(reqTypeName,GlobalState.salesPageIndex);
							break;
						case 3:
							putRequestParams(reqTypeName,GlobalState.popularityPageIndex);
							break;
						case 4:
							putRequestParams(reqTypeName,GlobalState.registerDatePageIndex);
							break;
					}
					if (hasMore) {
						// hasMore is cleared before the request, so more scrolls to the bottom
						// send nothing until pageHandler sets it again. If the page comes back
						// empty, or the order changed meanwhile, nothing sets it back, and paging
						// waits for the next tab tap.
						hasMore = false;

						MyApplication.getHttpClient()
								.post(
										"http://shop.example/b2b/portal/interface/qryPhoneList.do",
										requestParams,
										new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									String content) {
								super.onSuccess(statusCode, content);

								PhoneListParser phoneListParser = new PhoneListParser(
										content);
								ProductList productList = phoneListParser
										.getPhoneList();
								ArrayList<ProductItem> products = productList
										.getProducts();
								if (products != null && products.size() > 0) {
									loadingLayout
											.setVisibility(View.VISIBLE);

									// Rows are appended only while the order asked for is still
									// the one shown and the server total is larger than the
									// adapter count. pendingItems carries the page to
									// pageHandler, which adds it to the cache of the current
									// reqType.
									if (reqName.equals(reqTypeName) && productList.getTotal() > phoneListView
											.getAdapter().getCount()) {
										totalCount = productList.getTotal();
										Log.i("TempCount----->",
												"TempCount----->" + totalCount);
										pendingItems = productList.getProducts();

										Message msg = new Message();
										msg.what = 1;
										pageHandler.sendMessage(msg);

									}
									Log.i("PhoneListActivity","PhoneListActivty----registerdate--->PageIndex: "+ GlobalState.registerDatePageIndex);
									loadingLayout
											.setVisibility(View.INVISIBLE);
								} else {
									// An empty page only hides the loading row.
									loadingLayout
											.setVisibility(View.INVISIBLE);
								}

							}

						});
					}

				}

			}

		});
	}

	/** 初始化加载动画组件 */
	private void initLoadingView() {

		// The loading row is looked up once and given its text; the callbacks only change its
		// visibility.
		loadingLayout = (RelativeLayout) findViewById(R.id.dataloading_include);
		loadingText = (TextView) loadingLayout
		.findViewById(R.id.loading_data);
		loadingText.setText("正在加载..");

	}

	/**
	 * 清空adapter中的内容
	 */
	public void clearAdapter(ListView listView, PhoneListAdapter adapter) {

		// Empties the adapter's own row list in place and notifies the list view. The per-order
		// caches are left as they are.
		List<ProductItem> items = adapter.getItems();

		if (items != null) {
			items.clear();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 更新列表
	 */
	public void updateList(List<ProductItem> listItems, ProductList products) {

		// Given a ProductList, the cache is replaced by the new page and the adapter rows are then
		// rebuilt from that cache, so both hold the same rows. A non-null ProductList with a null
		// cache changes nothing.
		if (products != null) {
			if (listItems != null) {
				// The list is replaced only when the server total exceeds what this order's cache
				// already holds. With a total of 20 and 0 rows cached, the rows are replaced. With a
				// total of 20 and 20 rows cached, they are left as they are and only the loading hint
				// is hidden.
				if (products.getTotal() - listItems.size() > 0) {
					listItems.clear();
					listItems.addAll(products.getProducts());
					phoneAdapter.getItems().clear();
					phoneAdapter.getItems().addAll(listItems);
					phoneAdapter.notifyDataSetChanged();
					loadingAnimation.stop();
					dataLoadingHint.setVisibility(View.GONE);
				} else {
					loadingAnimation.stop();
					dataLoadingHint.setVisibility(View.GONE);
				}
			}
		} else {

			// With no ProductList, the cache is shown as it stands and must not be null. This
			// covers a tab whose cached rows are shown again, and an empty result that leaves an
			// empty cache.
			phoneAdapter.getItems().clear();
			phoneAdapter.getItems().addAll(listItems);
			phoneAdapter.notifyDataSetChanged();
			loadingAnimation.stop();
			dataLoadingHint.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The caches are emptied for every returned result, whatever the request or result code,
		// before the codes are checked.
		clearLists();
		if (requestCode == 0) {
			// Only request code 0 with result code 1 carries filter conditions and starts a new
			// query.
			if (resultCode == 1) {

				ArrayList<HashMapObject> conditions = data.getParcelableArrayListExtra("conditon");

				RequestParams params = RequestParamsFactory
				.buildBasicParams(GlobalState.defaultReqTypeName,
						GlobalState.defaultPageIndex);
				// As in loadFromFilter, params becomes the shared requestParams, so the filter
				// conditions stay in force for tab and scroll requests.
				requestParams = params;
				for (HashMapObject condition : conditions) {
					params.put(condition.getKey(), condition.getValue());
				}
				// The current order is kept: its name and page counter overwrite the default ones
				// in the same object. For any order whose cache held rows, clearLists has just
				// reset that counter to 1.
				switch (reqType) {
					case 0:
						putRequestParams(GlobalState.defaultReqTypeName,
								GlobalState.defaultPageIndex);
						break;
					case 1:
						putRequestParams(GlobalState.priceDownReqTypeName,
								GlobalState.priceDownPageIndex);
						break;
					case 2:
						putRequestParams(GlobalState.salesReqTypeName,
								GlobalState.salesPageIndex);
						break;
					case 3:
						putRequestParams(GlobalState.popularityReqTypeName,
								GlobalState.popularityPageIndex);
						break;
					case 4:
						putRequestParams(GlobalState.registerDateReqTypeName,
								GlobalState.registerDatePageIndex);
						break;
				}
				Log.i("PhoneListActivity's PhoneList_reqType",
						"PhoneListActivity>>>>>>>>" + reqType);

				Log.i("PhoneListActivity", "PhoneListActivity");
				dataLoadingHint.setVisibility(View.VISIBLE);
				MyApplication.getHttpClient().post(
						"http://shop.example/b2b/portal/interface/qryPhoneList.do",
								params, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						PhoneListParser phoneListParser = new PhoneListParser(
								content);
						ProductList productList = phoneListParser
						.getPhoneList();
						ArrayList<ProductItem> products = productList
						.getProducts();
						if (products != null && products.size() > 0) {

							// The response is routed by reqType to the matching total in
							// GlobalState and to the matching cache. The scroll listener later
							// reads the total for this order from there.
							switch (reqType) {
								case 0:
									GlobalState.defaultTotal = productList
									.getTotal();
									loadingLayout
											.setVisibility(View.VISIBLE);
									if (priceItems != null) {

										if (priceItems.size() >= 0) {
											updateList(priceItems, productList);
										} else {
											clearLists();
											updateList(priceItems, null);
											loadingAnimation.stop();
											dataLoadingHint
													.setVisibility(View.GONE);
										}
									}

									break;
								case 1:
									GlobalState.priceDownTotal = productList
									.getTotal();
									loadingLayout
											.setVisibility(View.VISIBLE);
									if (priceDescItems != null) {

										if (priceItems.size() >= 0) {
											updateList(priceDescItems,
													productList);
										} else {
											clearLists();
											updateList(priceDescItems, null);
											loadingAnimation.stop();
											dataLoadingHint
													.setVisibility(View.GONE);
										}
									}

									break;
								case 2:
									GlobalState.salesTotal = productList
									.getTotal();
									loadingLayout
											.setVisibility(View.VISIBLE);
									if (salesItems != null) {

										if (salesItems.size() >= 0) {
											updateList(salesItems, productList);
										} else {
											clearLists();
											updateList(salesItems, null);
											loadingAnimation.stop();
											dataLoadingHint
													.setVisibility(View.GONE);
										}
									}

									break;
								case 3:
									GlobalState.popularityTotal = productList
									.getTotal();
									loadingLayout
											.setVisibility(View.VISIBLE);
									if (popularityItems != null) {

										if (popularityItems.size() >= 0) {
											updateList(popularityItems,
													productList);
										} else {
											clearLists();
											updateList(popularityItems, null);
											loadingAnimation.stop();
											dataLoadingHint
													.setVisibility(View.GONE);
										}
									}

									break;
								case 4:
									GlobalState.registerDateTotal = productList
									.getTotal();
									loadingLayout
											.setVisibility(View.VISIBLE);
									if (registerDateItems != null) {

										if (registerDateItems.size() >= 0) {
											updateList(registerDateItems,
													productList);
										} else {
											clearLists();
											updateList(registerDateItems,
													null);
											loadingAnimation.stop();
											dataLoadingHint
													.setVisibility(View.GONE);
										}
									}
									break;
							}
							// 首次加载
							pageIndexHandler.sendEmptyMessage(1);
							loadingLayout.setVisibility(View.INVISIBLE);
						} else {
							// ---初次加载时为空的判断--//
							clearLists();
							// With no rows, all caches are emptied and the empty priceItems is
							// shown, whatever order is selected.
							updateList(priceItems, null);
							Toast.makeText(context, "未找到满足条件的记录", 5000)
							.show();
							loadingAnimation.stop();
							dataLoadingHint.setVisibility(View.GONE);

						}
					}

				});
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.search_phonelist_main);
		Log.i("PhoneList", "PhoneList-----onCreate");
		MyApplication.registerActivity("PhoneListActivity", this);
		context = this;
		// The loading hint and its animation are set up before initListView, because every
		// first-load callback stops loadingAnimation and hides dataLoadingHint.
		dataLoadingHint = (RelativeLayout) findViewById(R.id.phonelist_dataloadinghint);
		progressBar = (ImageView) dataLoadingHint.findViewById(R.id.progressBar2);
		loadingAnimation = (AnimationDrawable) progressBar.getBackground();
		loadingAnimation.start();
		hasMore = true;

		// The history store comes from the application object and is used by the list's item click
		// listener.
		historyStore = MyApplication.getHistoryStore();

		initTopBar();
		// The dividers are looked up here so that any tab tap can measure the tab width from them.
		divider1 = (ImageView) findViewById(R.id.view1);
		divider2 = (ImageView) findViewById(R.id.view2);
		divider3 = (ImageView) findViewById(R.id.view3);

		initLoadingView();

		// Both handlers are created before initListView sends its first request, since its
		// callbacks send messages to pageIndexHandler.
		pageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.i("PhoneListActivity","PhoneListActivty---In Handler---->reqType: "+ reqType);
				Log.i("PhoneListActivity","PhoneListActivty------->reqTypeStr: "+ reqTypeName);
				// An exception while appending is caught and reported with a toast instead of
				// ending the screen.
				try {
					switch (msg.what) {
						case 1:
							// Each case appends the same page to the order's cache and to the
							// adapter, so going back to the tab later shows every loaded page. For
							// reqType 2, with salesPageIndex 2 and 20 cached rows, a page of 10
							// gives 30 rows and salesPageIndex 3.
							switch (reqType) {
								case 0:
									if (pendingItems != null
											&& pendingItems.size() > 0) {
										priceItems.addAll(pendingItems);
										phoneAdapter.getItems().addAll(
												pendingItems);
										phoneAdapter.notifyDataSetChanged();

										GlobalState.defaultPageIndex++;
										// hasMore is set true first; checkLoadedCount then clears
										// it when the adapter already holds the server total.
										hasMore = true;
										checkLoadedCount(totalCount, priceItems);
									}
									break;
								case 1:
									if (pendingItems != null
											&& pendingItems.size() > 0) {
										priceDescItems.addAll(pendingItems);
										phoneAdapter.getItems().addAll(
												pendingItems);
										phoneAdapter.notifyDataSetChanged();

										GlobalState.priceDownPageIndex++;
										hasMore = true;
										checkLoadedCount(totalCount,
												priceDescItems);
									}
									break;
								case 2:
									if (pendingItems != null
											&& pendingItems.size() > 0) {
										salesItems.addAll(pendingItems);
										phoneAdapter.getItems().addAll(
												pendingItems);
										phoneAdapter.notifyDataSetChanged();

										GlobalState.salesPageIndex++;
										hasMore = true;
										checkLoadedCount(totalCount, salesItems);
									}
									break;
								case 3:
									if (pendingItems != null
											&& pendingItems.size() > 0) {
										popularityItems.addAll(pendingItems);
										phoneAdapter.getItems().addAll(
												pendingItems);
										phoneAdapter.notifyDataSetChanged();

										GlobalState.popularityPageIndex++;
										hasMore = true;
										checkLoadedCount(totalCount,
												popularityItems);
									}
									break;
								case 4:
									if (pendingItems != null
											&& pendingItems.size() > 0) {
										registerDateItems.addAll(pendingItems);
										phoneAdapter.getItems().addAll(
												pendingItems);
										phoneAdapter.notifyDataSetChanged();

										GlobalState.registerDatePageIndex++;
										hasMore = true;
										checkLoadedCount(totalCount,
												registerDateItems);
									}
									break;
								default:
									break;
							}
							break;
						default:

					} // switch (msg.what)

				} catch (Exception e) {
					Toast.makeText(SearchPhoneListActivity.this, "服务器返回数据出错",
							5000).show();
				}
				super.handleMessage(msg);
			}

		};

		pageIndexHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only message 1 takes effect here. After a first page fetched with
				// defaultPageIndex 1, case 0 raises it to 2, so the next scroll asks for page 2.
				if (msg.what == 1) {
					switch (reqType) {
						case 0:
							GlobalState.defaultPageIndex++;
							loadingLayout.setVisibility(View.INVISIBLE);
							break;
						case 1:
							GlobalState.priceDownPageIndex++;
							loadingLayout.setVisibility(View.INVISIBLE);
							break;
						case 2:
							GlobalState.salesPageIndex++;
							loadingLayout.setVisibility(View.INVISIBLE);
							break;
						case 3:
							GlobalState.popularityPageIndex++;
							loadingLayout.setVisibility(View.INVISIBLE);
							break;
						case 4:
							GlobalState.registerDatePageIndex++;
							loadingLayout.setVisibility(View.INVISIBLE);
							break;
						case 5:
							int count = loadingMessage.getData().getInt(
							"countOfdata");
							switch (reqType) {
								case 0:
									pendingItems = priceItems;
									clearLists();
									if (pendingItems != null
											&& pendingItems.size() > 0) {
										priceItems = pendingItems;
									}
									phoneAdapter.getItems().addAll(pendingItems);
									phoneAdapter.notifyDataSetChanged();
									GlobalState.defaultPageIndex++;
									GlobalState.defaultTotal = count;
									hasMore = true;
									break;
							}
							break;

					}
				}
			}
		};

		// The tabs are set up before initListView. selectedMark is looked up last and is used only
		// when a tab is tapped.
		initPriceAndTabs();
		initListView();
		selectedMark = (ImageView) findViewById(R.id.mark_selected);
	}

	@Override
	protected void onDestroy() {

		Log.i("PhoneList", "PhoneList-----onDestroy");
		super.onDestroy();
		// The page counters are static fields of GlobalState and outlive this screen, so they are
		// reset to 1 here for the next opening; the caches are dropped.
		GlobalState.defaultPageIndex = 1;
		GlobalState.priceDownPageIndex = 1;
		GlobalState.salesPageIndex = 1;
		GlobalState.popularityPageIndex = 1;
		GlobalState.registerDatePageIndex = 1;
		priceItems = null;
		priceDescItems = null;
		salesItems = null;
		popularityItems = null;
		registerDateItems = null;
	}

	@Override
	protected void onResume() {
		Log.i("PhoneList", "PhoneList-----onResume");
		// Records this screen as the application's current activity each time it comes to the
		// front.
		MyApplication.currentActivity = this;
		super.onResume();
	}

	@Override
	protected void onStart() {
		Log.i("PhoneListActivity", "PhoneListActivitylifeonStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Queued page-counter messages are removed when the screen stops, so a pending message 1
		// never advances a counter after that.
		pageIndexHandler.removeMessages(1);
		super.onStop();
	}
	/** 在购物车去购物 */
	public void toCart(View view) {
		// The public View parameter has the form Android needs for a click handler named in a
		// layout's onClick attribute. CLEAR_TOP brings an existing BaseActivity to the top, and
		// TabState.selectedTab is set to 3 before that activity starts.
		Intent cart = new Intent(SearchPhoneListActivity.this, BaseActivity.class);
		cart.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		TabState.selectedTab = 3;
		startActivity(cart);
		finish();
	}
	
}
