/*
 * Shows one row per filter Category with its code and current choice, and keeps a map from
 * category name to chosen child name that callers read through getSelections. Every category
 * starts at the 'all' resource string. Tapping a row's value opens a single-choice dialog built by
 * getOptions, and a pick updates the row's label, the shownLabels entry for that category and the
 * selection map. shownLabels lets getView restore each row's label and colour after its view is
 * recycled for another position.
 */
package com.melrolix.anhuib2b.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrolix.anhuib2b.R;
import com.melrolix.anhuib2b.data.Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class FilterAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Category> items;
	private LayoutInflater inflater;
	/**
	 * Keyed by category name; a value is the 'all' resource string at first, an empty string after
	 * 全部 is picked, or a chosen child's name.
	 */
	private Map<String, String> selectedValues;
	/** The label shown for each category's choice, keyed like selectedValues. */
	private Map<String, String> shownLabels = new HashMap<String, String>();

	public FilterAdapter(Context context, ArrayList<Category> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		selectedValues = this.buildDefaultSelections(items);
	}

	public Map<String, String> getSelections() {
		return selectedValues;
	}

	/**
	 * Each category name maps to the phone_all string; an empty list gives an empty map, and
	 * categories sharing a name collapse into one entry.
	 */
	public Map<String, String> buildDefaultSelections(ArrayList<Category> items) {
		Map<String, String> selectedValues = new HashMap<String, String>(); // 关键字就是当前层的name
		if (items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				selectedValues.put(items.get(i).getName(), context.getResources().getString(R.string.phone_all));

			}
		}
		return selectedValues;
	}

	// 根据category的children 构建Options 每个都加上一个全部
	public String[] getOptions(Category category) {
		// Index 0 is the 'all' entry and index i+1 holds child i's code, so a dialog choice which
		// maps back to child which-1. Example: two children give [all, code0, code1], and which=2
		// selects child 1.
		String[] options = new String[category.getChildren().size() + 1];
		options[0] = context.getResources().getString(R.string.phone_all);
		for (int i = 0; i < category.getChildren().size(); i++) {
			options[i + 1] = category.getChildren().get(i).getCode();
		}
		return options;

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
		FilterViewHolder viewHolder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.phonefilter_listitem, null);
			viewHolder = new FilterViewHolder();
			viewHolder.attrText = (TextView) convertView.findViewById(R.id.phonfilter_attr);
			viewHolder.allAttributeText = (TextView) convertView.findViewById(R.id.phonefilter_allattribute);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FilterViewHolder) convertView.getTag();
		}
		// The name is the key in both maps, while the code is what the row and the dialog title
		// display.
		final String key = this.items.get(position).getName();
		final String code = this.items.get(position).getCode();
		viewHolder.attrText.setText(code);
		final TextView allAttributeText = viewHolder.allAttributeText;
		// A recycled row shows this row's own choice, or the layout's 全部 and color if none.
		allAttributeText.setText(shownLabels.containsKey(key) ? shownLabels.get(key)
				: context.getResources().getString(R.string.phone_all));
		// Orange marks a row that already has a stored choice, gray one that has none.
		allAttributeText.setTextColor(shownLabels.containsKey(key) ? 0xffff6600 : 0xff666666);
		
		viewHolder.allAttributeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final String[] options = getOptions(FilterAdapter.this.items.get(position));
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(code);
				// The dialog pre-checks index 0, the 'all' entry, each time it opens, not the
				// row's previous choice.
				builder.setSingleChoiceItems(options, 0, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String str = options[which];
						Log.i("PhoneFilter", "PhoneFilter  str' s length :" + str.length());
						// Labels over 7 characters are cut to 6 plus an ellipsis: an 8-character
						// code becomes its first 6 characters followed by '...', while a
						// 7-character code is kept whole.
						if (str.length() > 7) {
							str = str.substring(0, 6) + "...";
						}
						
						allAttributeText.setText(str);
						// Stored so getView can reapply this label when the row's view is rebound.
						shownLabels.put(key, str);
						Drawable drawable = context.getResources().getDrawable(R.drawable.phonefilter_downicon);
						allAttributeText.setCompoundDrawables(null, null, drawable, null);
						// setCompoundDrawables draws a drawable at its bounds, so the icon is
						// attached again after its bounds are set to its minimum size.
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						allAttributeText.setCompoundDrawables(null, null, drawable, null);
						allAttributeText.setTextColor(0xffff6600);
						// Compares the untruncated option text; this choice stores an empty string
						// rather than the default 'all' string.
						if (options[which].equals("全部")) {
							selectedValues.put(key, "");
						} else {
							// 写入map
							String content = FilterAdapter.this.items.get(position).getChildren().get((which - 1)).getName();
							if (content != null) {
								selectedValues.put(key, content);
							}
						}

						dialog.dismiss();
					}
				}).show();

			}
		});
		return convertView;
	}
}
