/*
 * A phone cart screen that works on two maps shared with other code. One is cartItems, the same
 * map object as PhoneListAdapter.cartItems, and the other is the static selectedItems. Delete
 * removes every selected product from cartItems, updates the cart badge and clears the selection.
 * Checkout multiplies price by count for each selected item and shows the total, with a fee of 0
 * for three or more items and 10 otherwise. The back arrow goes to BaseActivity, and the hardware
 * back key is held back.
 */
package com.melrolix.anhuib2b.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrolix.anhuib2b.BaseActivity;
import com.melrolix.anhuib2b.MyApplication;
import com.melrolix.anhuib2b.R;
import com.melrolix.anhuib2b.adapter.PhoneListAdapter;
import com.melrolix.anhuib2b.data.ProductItem;
import com.melrolix.anhuib2b.db.PhoneInfoDbHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 手机端购物车界面
 * 主要点击结算按钮计算并显示价格
 * 删除按钮可以删掉选中的商品
 *
 */
public class PhoneCartActivity extends Activity {
	private final String tag = "PhoneCartActivity";
	/**
	 * These totals are static and shared across instances, and each checkout click resets them.
	 */
	private static float totalPrice = 0;
	private static int totalCount = 0;
	private PhoneInfoDbHelper cartStore = null;
	private Context context = null;
	private ImageView backButton = null;
	private TextView deleteButton;
	HashMap<String, ProductItem> cartItems;
	/**
	 * A static map, so the selection outlives a single instance; only the delete button clears it.
	 */
	private static Map<String, ProductItem> selectedItems = new HashMap<String, ProductItem>();
	private TextView priceView;
	private TextView transFeeView;
	private Button checkoutButton;
	private LayoutInflater inflater = null;
	private LinearLayout container = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.melrolix.anhuib2b.util.AppActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.phonecart_main);
		context = this;
		MyApplication.registerActivity("PhoneCartActivity", this);
		inflater = LayoutInflater.from(context); // 初始化加载布局化实例
		// The map is shared by reference, so removals here change the adapter's cart as well.
		cartItems = PhoneListAdapter.cartItems;

		// 点击底部的删除按钮，删除选中的商品
		deleteButton = (TextView) findViewById(R.id.phonecart_delete);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The container views are dropped before any item is removed.
				container.removeAllViews();
				// 从购物车中删除选中的商品
				int sizeOfChosed = selectedItems.size();
				Iterator chosedIt = selectedItems.keySet().iterator();
				while (chosedIt.hasNext()) {
					String key = (String) chosedIt.next();
					ProductItem item = selectedItems.get(key);
					String cartId = item.getProductId();
					// Removal goes by the item's product id, not by the key in selectedItems.
					cartItems.remove(cartId);
					int size = cartItems.size();
					// The badge may be null and is checked each time; after the last item is
					// removed a size of 0 hides it, and otherwise it shows the count that remains.
					if (PhoneListAdapter.cartBadge != null) {
						if (size <= 0) {
							PhoneListAdapter.cartBadge
									.setVisibility(View.INVISIBLE);
						} else {
							PhoneListAdapter.cartBadge.setText("" + size);
						}
					}
					Log.i("PhoneListAdapter--->Flag", "PhoneListAdapter--->Flag-->"+size);
				}
				// map clear
				selectedItems.clear();
				Log.i("PhoneCartActivity--Flag", "PhoneCart 删除的数量为：" + sizeOfChosed);
			}
		});
		priceView = (TextView) findViewById(R.id.priceshowarea);
		transFeeView = (TextView) findViewById(R.id.feeoftransshow);
		// 点击底部的结算按钮，计算并显示总价和运费
		checkoutButton = (Button) findViewById(R.id.phonecart_jiesuan);
		checkoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting the totals keeps repeated clicks from adding onto the last result.
				totalPrice = 0;
				totalCount = 0;
				int sizeOfChosed = selectedItems.size();
				Log.i("PhoneActivity--Flag", "PhoneCollectActivity--Flag----sizeOFChosed is "+ sizeOfChosed);
				// 循环计算选中商品的总价格和总数量
				Iterator it = selectedItems.keySet().iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					ProductItem item = selectedItems.get(key);
					// newPrice must be a numeric string for Float.valueOf. For example, 2 of 12.5
					// plus 1 of 3 gives totalPrice 28.0 and totalCount 3.
					float price = Float.valueOf(item.getNewPrice());
					int count = item.getCount();
					totalPrice += (price * count);
					totalCount += count;
				}
				String resultPrice = context.getResources().getString(
						R.string.phonecart_yuan); 
				priceView.setText(resultPrice + totalPrice);
				// Count, not price, decides the fee: the example total of 3 items shows a fee of
				// 0, while 2 items would show 10.
				if (totalCount >= 3) {
					transFeeView.setText(resultPrice + "0");//大于等于3件的时候免运费显示
				} else {
					transFeeView.setText(resultPrice + "10");
				}

			}
		});
		backButton = (ImageView) findViewById(R.id.phonecart_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhoneCartActivity.this,BaseActivity.class);
				startActivity(intent);
				finish();
			}
		});
		cartStore = MyApplication.getHistoryStore();
		container = (LinearLayout) findViewById(R.id.phonecartContainer);
		// The container starts empty each time the screen is created.
		container.removeAllViews();
	}
	@Override
	protected void onDestroy() {//在一个Activity结束之前会被调用
		super.onDestroy();
		container.removeAllViews();
	}
	@Override // 屏蔽返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press returns false without calling super, so Activity's own back
		// handling is skipped; repeated events still reach super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return false;
		} 
		return super.onKeyDown(keyCode, event);
	}
	@Override //onPause 方法在失去焦点的时候调用
	protected void onPause() {
		super.onPause();
	}
	@Override //onRestart 表示 从停止状态 恢复
	protected void onRestart() {
		super.onRestart();
	}
	@Override// 进入用户可交互状态
	protected void onResume() {
		super.onResume();
	}
	@Override// activity出变为可见时调用
	protected void onStart() {
		super.onStart();
	}
	@Override// activity完全不可见时调用
	protected void onStop() {
		super.onStop();
	}
}
