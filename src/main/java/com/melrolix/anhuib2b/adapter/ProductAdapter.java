/*
 * Fills a grid of ProductDetail cells with an image, an optional top image, a title and prices,
 * and opens a detail page when a cell is tapped. A tap builds the detail URL, converts the product
 * through ProductMapper and writes it to the browsing-history store under phonebrowhis. It then
 * starts InfoViewActivity with the URL, a title and the cart flag. getView also hides each cell's
 * bottom divider by a rule on position parity and list size.
 */
package com.melrolix.anhuib2b.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.image.SmartImageView;
import com.melrolix.anhuib2b.MyApplication;
import com.melrolix.anhuib2b.R;
import com.melrolix.anhuib2b.activity.InfoViewActivity;
import com.melrolix.anhuib2b.data.ProductItem;
import com.melrolix.anhuib2b.data.ProductMapper;
import com.melrolix.anhuib2b.db.PhoneInfoDbHelper;
import com.melrolix.anhuib2b.info.ProductDetail;

import java.util.List;

public class ProductAdapter extends BaseAdapter {

	private Context context;
	private List<ProductDetail> products;
	/**
	 * Taken from the application object; every tapped product is written to this same store.
	 */
	private PhoneInfoDbHelper historyStore;
	private ProductMapper productMapper = null;
	private String source;

	public ProductAdapter(Context context, List<ProductDetail> products, String source) {
		this.products = products;
		this.context = context;
		historyStore = MyApplication.getHistoryStore();
		productMapper = new ProductMapper();
		this.source = source;
	}

	public ProductDetail getProduct(int index) {
		return products.get(index);
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return getProduct(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ProductViewHolder holder;
		if (convertView == null) {
			holder = new ProductViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.home_ad_list_grid_item, null);
			holder.image = (SmartImageView) convertView.findViewById(R.id.gridview_item_iconimageview);
			holder.name = (TextView) convertView.findViewById(R.id.gridview_item_tv_name);
			holder.priceOld = (TextView) convertView.findViewById(R.id.gridview_item_price_pre);
			holder.priceNew = (TextView) convertView.findViewById(R.id.gridview_item_price_real);
			holder.topImage = (SmartImageView) convertView.findViewById(R.id.gridview_item_topimageview);
			holder.bottomLine = (ImageView) convertView.findViewById(R.id.iv_grid_bottom_line);
			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}
		// A new listener is attached on every bind, so the position it captures matches the item
		// now shown in a recycled cell.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// The default URL carries getProductId(). Any non-empty getUrl()
					// replaces the whole URL. position is captured at bind time, so the list is
					// read as it stands when the cell is tapped.
					String url = "http://shop.example/b2b/client/product/detail.do?productId=" + products.get(position).getProductId();
					if (!TextUtils.isEmpty(products.get(position).getUrl())) {
						url = products.get(position).getUrl();
					}

					// Only a URL starting with "http" opens the detail page; any other value makes
					// the tap do nothing.
					if (TextUtils.isEmpty(url) || url.startsWith("http")) {
						final ProductDetail product = products.get(position);
						final ProductItem p = productMapper.toProduct(product);
						// The history insert runs before the activity starts; an exception from
						// either is caught below and shown as a toast.
						historyStore.insertProduct("phonebrowhis", p);

						Intent i = new Intent(context, InfoViewActivity.class);

						String title = context.getResources().getString(R.string.details_pro);

						i.putExtra("isShowCart", true);
						i.putExtra("title", title);
						i.putExtra("url", url);
						// FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing
						// InfoViewActivity in the task instead of stacking a new one on top of
						// them.
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);
					}
				} catch (Exception e) {
					Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
		
		// phone_load_fail is the image shown when the URL cannot be loaded.
		holder.image.setImageUrl(products.get(position).getImageUrl(), R.drawable.phone_load_fail);
		// A non-empty getTopImageUrl() shows the top image. The else branch must hide
		// the image because views are recycled.
		if (!TextUtils.isEmpty(products.get(position).getTopImageUrl())) {
			holder.topImage.setVisibility(View.VISIBLE);
			holder.topImage.setImageUrl(products.get(position).getTopImageUrl());
		} else {
			holder.topImage.setVisibility(View.GONE);
		}
		// 判断是否显示底部分割线
		if (getCount() <= 2) {
			holder.bottomLine.setVisibility(View.GONE);
		} else {
			if (getCount() > 2) {
				if ((position % 2 == 0 && position > getCount() - 3) || (position % 2 == 1 && position > getCount() - 2)) {
					holder.bottomLine.setVisibility(View.GONE);
				} else {
					holder.bottomLine.setVisibility(View.VISIBLE);
				}
			}
		}
		holder.name.setText(products.get(position).getTitle());
		holder.priceOld.setText("￥" + products.get(position).getOldPrice());// 原价
		holder.priceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
		holder.priceNew.setText("￥" + products.get(position).getNewPrice());// 现价

		return convertView;
	}

	/**
	 * Views of one grid cell, kept as the cell's tag so getView finds them without repeating the
	 * lookups.
	 */
	private class ProductViewHolder {
		public SmartImageView image;
		public TextView name;
		public TextView priceOld;
		public TextView priceNew;
		public SmartImageView topImage;
		public ImageView bottomLine;
	}

}
