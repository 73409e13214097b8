/*
 * Shows a two-level category picker. initView starts a loading animation, wires the search box and
 * the right-hand drawer, and last calls loadCategories, whose HTTP callback parses the category
 * tree and fills the main list. Tapping a main row puts that category's children into the sub list
 * and opens the drawer. Tapping a sub row opens the phone search list with the parent's name and
 * the child's name. The main list click writes categories, selectedCategory and selectedIcon, and
 * the sub list click and drawer listener read them, so a main row has to be tapped before either
 * of those runs.
 */
package com.melrolix.anhuib2b.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.melrolix.anhuib2b.BaseFragment;
import com.melrolix.anhuib2b.MyApplication;
import com.melrolix.anhuib2b.R;
import com.melrolix.anhuib2b.activity.SearchActivity;
import com.melrolix.anhuib2b.activity.SearchPhoneListActivity;
import com.melrolix.anhuib2b.data.Category;
import com.melrolix.anhuib2b.parser.HomeJsonParser;

import java.util.ArrayList;

public class Fragment2 extends BaseFragment implements View.OnClickListener {

	/**
	 * Null until loadCategories succeeds. A non-empty list is handed to mainAdapter by reference,
	 * so a main list position is also an index into this list.
	 */
	protected ArrayList<Category> categories;
	private EditText searchInput;
	
	private DrawerLayout drawerLayout;
	private ListView mainList;
	private ListView subList;
	private CategoryAdapter mainAdapter;
	
	private boolean drawerOpened;
	/**
	 * Check-mark view of the most recently tapped main row, taken from that row's ViewHolder tag;
	 * the drawer callbacks show and hide it.
	 */
	private ImageView selectedIcon;
	/**
	 * Parent of the children now shown in subList; the sub list click reads its child at the
	 * clicked position.
	 */
	private Category selectedCategory = null;
	
	// 显示从服务器端获取数据时的动画
	private ImageView loadingView;
	private AnimationDrawable loadingAnimation = null;
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment2;
	}

	@Override
	protected void initView(View view) {

		loadingView = (ImageView)view.findViewById(R.id.progressBar2);
		// The progress view's background must be an AnimationDrawable or the cast throws; both
		// callbacks in loadCategories stop it.
		loadingAnimation = (AnimationDrawable) loadingView.getBackground();
		loadingAnimation.start();
		
		//搜索输入框
		searchInput = (EditText)view.findViewById(R.id.et_topsearch);
		// Not focusable, so a tap does not raise the keyboard; the click opens SearchActivity,
		// where the actual typing happens.
		searchInput.setFocusable(false);
		searchInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, SearchActivity.class);
				startActivity(intent);
			}
		});
		//搜索放大镜
		view.findViewById(R.id.bt_topsearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, SearchActivity.class);
				startActivity(intent);
			}
		});
		
		//分类选项卡容器
		drawerLayout = (DrawerLayout) view.findViewById(R.id.category_list_container);
		// Locked closed so the user cannot swipe it open; only openDrawer from a main list tap
		// opens it. The transparent scrim leaves the main list undimmed beside it.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		drawerLayout.setScrimColor(getResources().getColor(android.R.color.transparent));
		
		//分类选项卡打开控制
		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerStateChanged(int newState) {
				// Idle while open marks the end of the opening motion; this re-shows the icon that
				// onDrawerSlide hid.
				if ((newState == DrawerLayout.STATE_IDLE)
						&& drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
					selectedIcon.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onDrawerOpened(View drawerView) {
				// Unlocking once open lets the user swipe the drawer shut; onDrawerClosed locks it
				// closed again.
				drawerLayout
						.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				selectedIcon.setVisibility(View.VISIBLE);
				drawerOpened = true;
			}
			
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// Hidden during any drawer movement, in either direction, and shown again only
				// when the drawer comes to rest open.
				selectedIcon.setVisibility(View.GONE);
			}
			
			@Override
			public void onDrawerClosed(View drawerView) {
				selectedIcon.setVisibility(View.GONE);
				drawerLayout
						.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
				drawerOpened = false;
			}
		});
			
		//一级分类列表
		mainList = (ListView) view.findViewById(R.id.category_main_list);
		// Mode 1 gives black titles with the arrow shown; the sub list's mode 2 gives white titles
		// with the arrow hidden (see getView).
		mainAdapter = new CategoryAdapter(1);
		mainList.setAdapter(mainAdapter);
		mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// subList is assigned later in initView, but before any click can arrive.
				subList.setVisibility(View.VISIBLE);
				// A fresh adapter on every tap, so the sub list never keeps an earlier parent's
				// rows; a null or empty child list becomes an empty list in setItems. The tapped
				// row's selectedIcon is read from its ViewHolder tag, which getView set when the
				// row was inflated.
				CategoryAdapter adapter = new CategoryAdapter(
						2);
				//得到一级分类
				selectedCategory = categories.get(position);
				//将一级分类的子分类填入分类列表的适配器中
				adapter.setItems(selectedCategory.getChildren());
				//将适配器加入到listView对象中
				subList.setAdapter(adapter);
				//从右侧打开二级分类窗口
				drawerLayout.openDrawer(Gravity.RIGHT);
				//得到被点击的分类的小勾，窗口打开后使之显示
				selectedIcon = ((ViewHolder) view.getTag()).selectedIcon;
			}
		});
		//二级分类列表
		subList = (ListView) view.findViewById(R.id.category_sub_list);
		// The position indexes selectedCategory's children directly, because the sub adapter holds
		// that same list. The child's name is sent as the value and the parent's name as the
		// parameter.
		subList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String paramName = selectedCategory.getName();
				String paramValue = selectedCategory.getChildren()
						.get(position).getName();
				Intent intent = new Intent(activity, SearchPhoneListActivity.class);
				intent.putExtra("paramName", paramName);
				intent.putExtra("fromActivity", "SearchCategoryActivity");
				intent.putExtra("paramValue", paramValue);
				startActivity(intent);
			}
		});
		
		// Called last, after mainAdapter is attached, so onSuccess can fill it.
		loadCategories();
	}
	
	/**
	 * 将获取的分类信息加入到List对象中，并填充数据，以供用户进行选择
	 * */
	private void loadCategories() {
		// GET with no parameters. Both callbacks stop the animation and hide the loading view;
		// after a failure the main list just stays empty.
		MyApplication
				.getHttpClient()
				.get("http://b2b.example/b2b/portal/interface/qryPhoneParamSearch.do",
						new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(Throwable arg0) {
								super.onFailure(arg0);
								loadingAnimation.stop();
								loadingView.setVisibility(View.GONE);
							}
							@Override
							public void onSuccess(int arg0, String results) {
								super.onSuccess(arg0, results);
								loadingAnimation.stop();
								loadingView.setVisibility(View.GONE);
								
								//解析从服务器获取的分类数据,并加入到类别列表对象中
								categories = HomeJsonParser.parseCategories(results);
								
								//加载从服务器获取的分类数据
								mainAdapter.setItems(categories);
								// Needed because setItems only swaps the list reference and does
								// not refresh the view itself.
								mainAdapter.notifyDataSetChanged();
							}
						});
	}

	@Override
	protected void initData(Bundle bundle) {
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * listview适配器
	 * */
	private class CategoryAdapter extends BaseAdapter {
		/**
		 * Starts empty, so getCount returns 0 before any data arrives.
		 */
		private ArrayList<Category> items = new ArrayList<Category>();

		private int mode;

		public CategoryAdapter(int mode) {
			this.mode = mode;
		}

		public void setItems(ArrayList<Category> items) {
			// A null or empty list is replaced with a new empty one, so getCount never sees null;
			// a non-empty list is kept by reference, not copied.
			if (items != null && items.size() > 0) {
				this.items = items;
			} else {
				this.items = new ArrayList<Category>();
			}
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
			// Ids are just positions, not category ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The row layout is inflated once per recycled view and its three child views are
			// cached in a ViewHolder tag. The main list click also reads that tag to find the
			// check icon.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.category_list_item, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.list_item_title);
				holder.selectedIcon = (ImageView) convertView
						.findViewById(R.id.iv_selected);
				holder.arrowIcon = (ImageView) convertView
						.findViewById(R.id.iv_rightarray);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The style is applied on every bind. A mode other than 1 or 2 leaves whatever the
			// layout or an earlier bind gave the row.
			switch (mode) {
			case 1:
				holder.title.setTextColor(Color.rgb(0x00, 0x00, 0x00));
				holder.arrowIcon.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder.title.setTextColor(Color.rgb(0xff, 0xff, 0xff));
				holder.arrowIcon.setVisibility(View.GONE);
				break;		
			default:
				break;
			}
			
			// Rows display the category's code, while the sub list click sends names.
			holder.title.setText(items.get(position).getCode());
			return convertView;
		}

	}
	/**
	 * 分类列表项中的控件
	 * */
	private class ViewHolder {
		/**
		 * Holder fields are filled only in getView when a row is first inflated.
		 */
		public TextView				title;
        public ImageView            selectedIcon;
        public ImageView            arrowIcon;
	}
}
