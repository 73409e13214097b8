/*
 * Supplies the keys of a virtual keyboard grid from a list of maps, reading each key's label from
 * the map entry "name". getView inflates a key cell only when none is offered for reuse, keeps its
 * text and delete views in a KeyViewHolder, and decides by position which of the two is shown.
 * Position 9 is a labelled key on a gray background, and position 11 is the delete key, whose
 * label is hidden.
 */
package com.melrolix.anhuib2b.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrolix.anhuib2b.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 自定义虚拟键盘的适配器（自定义键盘专用）
 */
public class KeyboardAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Map<String, String>> items;

	public KeyboardAdapter(Context context, ArrayList<Map<String, String>> items) {
		super();
		this.context = context;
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
		KeyViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.grid_item_virtual_keyboard, null);
			holder = new KeyViewHolder();
			holder.keyText = (TextView) convertView.findViewById(R.id.btn_keys);
			holder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.imgDelete);
			convertView.setTag(holder);
		} else {
			holder = (KeyViewHolder) convertView.getTag();
		}

		// Because cells are recycled, every branch sets the visibility of both views, so a cell
		// reused at another position shows the right one.
		if (position == 9) {
			holder.deleteLayout.setVisibility(View.INVISIBLE);
			holder.keyText.setVisibility(View.VISIBLE);
			holder.keyText.setText(items.get(position).get("name"));
			holder.keyText.setBackgroundColor(Color.parseColor("#e0e0e0"));
		} else if (position == 11) {
			// This branch never reads items, though the list still needs an entry here for
			// getCount to reach position 11.
			holder.keyText.setBackgroundResource(R.drawable.keyboard_delete_img);
			holder.deleteLayout.setVisibility(View.VISIBLE);
			holder.keyText.setVisibility(View.INVISIBLE);
		} else {
			holder.deleteLayout.setVisibility(View.INVISIBLE);
			holder.keyText.setVisibility(View.VISIBLE);
			holder.keyText.setText(items.get(position).get("name"));
		}
		return convertView;
	}

	/**
	 * Holds the two views of one key cell, attached to it as the view tag.
	 */
	public final class KeyViewHolder {
		public TextView keyText;
		public RelativeLayout deleteLayout;
	}
}
