/*
 * Binds a list of ProductItem records to rows of the browsing-history layout, showing each
 * product's image, name, new price and struck-through old price. getView inflates a row only when
 * no view is offered for reuse, keeps its child views in a PhoneViewHolder stored as the view's
 * tag, and on reuse only rebinds the fields. The list is read in place on every call, not copied.
 */
package com.melrolix.anhuib2b.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.melrolix.anhuib2b.R;
import com.melrolix.anhuib2b.data.ProductItem;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class BrowsingHistoryAdapter extends BaseAdapter {

	private Context context;
	private List<ProductItem> items;
	private LayoutInflater inflater;
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public BrowsingHistoryAdapter(Context context, List<ProductItem> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final PhoneViewHolder holder;
		if (convertView == null) {
			// Inflated only when no recycled row is offered, so the findViewById lookups below run
			// once per row view rather than once per bind.
			convertView = inflater.inflate(R.layout.phonebrowinghis_listview_item, null);
			holder = new PhoneViewHolder();
			holder.image = (SmartImageView) convertView.findViewById(R.id.phone_icon);
			holder.name = (TextView) convertView.findViewById(R.id.phonename);
			holder.priceNew = (TextView) convertView.findViewById(R.id.phoneprice_new);
			holder.priceOld = (TextView) convertView.findViewById(R.id.phoneprice_before);
			convertView.setTag(holder);
		} else {
			holder = (PhoneViewHolder) convertView.getTag();
		}

		final ProductItem item = items.get(position);
		// The placeholder is set before the URL so a recycled row does not keep showing the
		// previous product's picture while the new one loads.
		holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_launcher));
		holder.image.setImageUrl(item.getImageUrl());
		String s = item.getName();
		holder.name.setText(s);
		s = item.getNewPrice();
		// Prices are shown exactly as stored, with no currency prefix; this adapter never looks up
		// the holder's cartIcon, so it stays null here.
		holder.priceNew.setText(s);
		s = item.getOldPrice();
		holder.priceOld.setText(s);
		// setFlags replaces all of the paint's flags with the strike-through flag alone, rather
		// than adding it to them.
		holder.priceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线

		return convertView;
	}

}
