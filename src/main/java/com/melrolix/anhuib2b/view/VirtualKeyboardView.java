/*
 * Builds a 12-key keypad grid from a layout, filled in a fixed order with digits, a dot and a
 * blank key, and exposes the grid, the layoutBack view and the key list to callers. The
 * constructor fills the key list before creating the adapter, so the adapter starts with all
 * twelve entries.
 */
package com.melrolix.anhuib2b.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.melrolix.anhuib2b.R;
import com.melrolix.anhuib2b.adapter.KeyboardAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VirtualKeyboardView extends RelativeLayout {
	Context context;
	private ArrayList<Map<String,String>> keyValues;
	private MeasureGridView gridView;
	private RelativeLayout layoutBack;
	
	public VirtualKeyboardView(Context context) {
		this(context, null);
	}

	public VirtualKeyboardView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		View view = View.inflate(context,R.layout.layout_virtual_keyboard, null);
		keyValues = new ArrayList<Map<String,String>>();
		layoutBack = (RelativeLayout) view.findViewById(R.id.layoutBack);
		gridView = (MeasureGridView)view.findViewById(R.id.gv_keybord);
		
		// 放入键盘样式
		fillKeys();
		// 设置自适配器
		setupAdapter();
		addView(view);
		
	}

	private void fillKeys() {
		// i runs from 1 to 12 and the list index is i-1, so indexes 0-8 hold 1-9, 9 holds ".", 10
		// holds "0" and 11 holds an empty name.
		for (int i = 1; i < 13; i++) {
			Map<String,String> map = new HashMap<String,String>();
			if (i < 10) {
				map.put("name", String.valueOf(i));
			} else if (i == 10) {
				map.put("name", ".");
			} else if (i == 11) {
				map.put("name", String.valueOf(0));
			} else if (i == 12) {
				map.put("name", "");
			}
			keyValues.add(map);
		}
	}

	private void setupAdapter() {
		KeyboardAdapter keyboardAdapter = new KeyboardAdapter(context, keyValues);
		gridView.setAdapter(keyboardAdapter);
	}
	
	/**
	 * 得到GridView
	 * @return gridview
	 */
	public GridView getGridView() {
		return gridView;
	}
	
	/**
	 * 得到layoutBack
	 * @return RelativeLayout
	 */
	public RelativeLayout getLayoutBack() {
		return layoutBack;
	}
	
	/**
	 * 得到键盘显示数字列表
	 * @return ArrayList<Map<String,String>> 
	 */
	public ArrayList<Map<String,String>> getValueList() {
		// Returns the list itself rather than a copy, so changes made by callers act on the same
		// list that was given to the adapter.
		return keyValues;
	}

}
