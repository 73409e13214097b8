/*
 * Lists products with image, name and prices, and lets each row add its product to the shopping
 * cart through an HTTP post. cartItems and cartBadge are static, so every instance shares one
 * record of added products and one badge, and the badge must be assigned before any response
 * arrives. A tap on a row's cart icon posts only when the product id is not yet in cartItems. A
 * reply with result "0" records the product, and any reply that parses updates the badge with the
 * returned count.
 */
package com.melrolix.anhuib2b.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;
import com.melrolix.anhuib2b.MyApplication;
import com.melrolix.anhuib2b.R;
import com.melrolix.anhuib2b.data.ProductItem;
import com.melrolix.anhuib2b.view.BadgeView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneListAdapter extends BaseAdapter {

	private Context context;
	private List<ProductItem> items;
	private LayoutInflater inflater;
	/**
	 * When false, rows keep the placeholder image and no image URL is requested.
	 */
	public boolean loadImages = true;
	/**
	 * Keyed by product id; an entry is added only after the server answers with result "0".
	 */
	public static HashMap<String, ProductItem> cartItems = new HashMap<String, ProductItem>();
	public static BadgeView cartBadge;
	/**
	 * One params object serves every add request, and each post overwrites the same four keys
	 * before sending.
	 */
	private RequestParams params = new RequestParams();

	public PhoneListAdapter(Context context, List<ProductItem> items, ImageView view) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public List<ProductItem> getItems() {
		return items;
	}

	public void setItems(List<ProductItem> items) {
		this.items = items;
	}

	public void setLoadImages(boolean loadImages) {
		this.loadImages = loadImages;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PhoneViewHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.phonelist_listview_item, null);
			holder = new PhoneViewHolder();
			holder.image = (SmartImageView) convertView.findViewById(R.id.phone_icon);
			holder.name = (TextView) convertView.findViewById(R.id.phonename);
			holder.priceNew = (TextView) convertView.findViewById(R.id.phoneprice_new);
			holder.priceOld = (TextView) convertView.findViewById(R.id.phoneprice_before);
			holder.cartIcon = (ImageView) convertView.findViewById(R.id.cartcar);
			convertView.setTag(holder);
		} else {
			holder = (PhoneViewHolder) convertView.getTag();
		}
		// A position beyond the current list skips binding, leaving whatever the recycled row
		// showed before.
		if (position < getCount()) {
			final ProductItem item = this.items.get(position);
			// The placeholder is set first so that, with loadImages off or while loading, a
			// recycled row does not show another product's image.
			holder.image.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_launcher));
			Log.e(getClass().getSimpleName(), item.getImageUrl()+"=======");
			if (loadImages)
				holder.image.setImageUrl(item.getImageUrl());
			String str = item.getName();
			holder.name.setText(str);
			// Both prices get the currency prefix taken from the phonecart_yuan string.
			str = this.context.getResources().getString(R.string.phonecart_yuan) + item.getNewPrice();
			holder.priceNew.setText(str);
			str = this.context.getResources().getString(R.string.phonecart_yuan) + item.getOldPrice();
			holder.priceOld.setText(str);
			final String productId = item.getProductId();
			holder.priceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			holder.cartIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.phonelist_cartselected));
			holder.cartIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The id is added only in onSuccess, so until a reply arrives each further tap
					// sends a new request.
					if (!PhoneListAdapter.cartItems.containsKey(productId)) {
		
		try {
			
			params.put("version", "1.0");
			params.put("productId", item.getProductId());
			params.put("companyId", item.getAgencyId());
			params.put("source", "1");
			MyApplication.getHttpClient().post("http://shop.example/b2b/client/cart/addShopCart.do", params, new AsyncHttpResponseHandler(){
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
				}

				@Override
				public void onSuccess(int statusCode, String responseBody) {
					super.onSuccess(statusCode, responseBody);
					try {
						JSONObject jso = new JSONObject(responseBody);
						String result = jso.getString("result");
						String msg = jso.getString("msg");
						// getString throws when result, msg or num is missing, and the catch then
						// skips both the cart update and the badge.
						String num = jso.getString("num");
						if (result.equals("0")) {
							
							PhoneListAdapter.cartItems.put(productId, item);
						} else { // 添加失败
							
							Toast.makeText(context,  msg, Toast.LENGTH_SHORT).show();
						}
						// The badge shows the returned count after both an accepted and a rejected
						// add.
						PhoneListAdapter.cartBadge.setText("" + num);
						PhoneListAdapter.cartBadge.setBadgePosition(2);
						PhoneListAdapter.cartBadge.show();
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			});
		} catch (Throwable e) {
			
			Log.i("PhoneListAdapter---ExceptionFlag", e.getMessage());
			e.printStackTrace();
		}
						
					}else{
						Toast.makeText(context, "您已经添加过此商品了！", Toast.LENGTH_SHORT).show();
					}

				}

			});
		}

		return convertView;
	}

}
