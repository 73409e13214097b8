/*
 * Runs the product search screen: a text box plus a per-user search history list read from a local
 * database. A non-empty search opens SearchPhoneListActivity with the text and saves it to history
 * in a background task. The clear button deletes the current user's rows and posts message 1,
 * which the Handler answers by reloading. History is reloaded in onCreate, onResume and on that
 * message; each reload replaces historyItems and builds a new HistoryAdapter over that same list.
 * Tapping an entry opens the product detail page in InfoViewActivity.
 */
package com.melrolix.anhuib2b.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.image.SmartImageView;
import com.melrolix.anhuib2b.MyApplication;
import com.melrolix.anhuib2b.R;
import com.melrolix.anhuib2b.dao.SearchHistoryDao;
import com.melrolix.anhuib2b.data.ProductItem;
import com.melrolix.anhuib2b.db.PhoneInfoDbHelper;
import com.melrolix.anhuib2b.info.ParamInfo;
import com.melrolix.anhuib2b.helper.CountedList;
import com.melrolix.anhuib2b.util.AppActivityManager;

public class SearchActivity extends Activity implements View.OnClickListener {
    /**
     * Assigned in onCreate and used for the Toast and for resource lookups in the item click
     * listener.
     */
    private Context context = null;
    private Button searchButton, clearButton;
    private EditText searchInput;
    private ListView historyList;
    private HistoryAdapter historyAdapter;
    private LinearLayout backLayout;
    private SearchHistoryDao historyDao;
    private PhoneInfoDbHelper dbManager = null;
    /**
     * Replaced on every reload; the item click listener reads this field, so it indexes the list
     * the current adapter shows.
     */
    private CountedList<ProductItem> historyItems = new CountedList<ProductItem>();
    /**
     * Created in onCreate on the main thread, so its reload runs on the UI thread after the click
     * handler that posted to it returns.
     */
    private Handler handler;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_topsearch:
                // Trimmed before the check, so input made only of spaces counts as empty and shows
                // the Toast.
                String text = searchInput.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                Intent intent = new Intent(SearchActivity.this,
                            SearchPhoneListActivity.class);
                    intent.putExtra("ProductName", text);
                    intent.putExtra("fromActivity", "SearchActivity");
                SearchActivity.this.startActivity(intent);
                    // Finishing right after starting the results screen keeps this screen out of
                    // the back stack.
                    finish();
                }
                else
                {
                    Toast.makeText(context, "搜索框内不能为空", Toast.LENGTH_SHORT).show();
                }
            // Only a search that started is saved. It saves the untrimmed text, not the trimmed
            // value that was checked.
            if (!TextUtils.isEmpty(text)) {
                new SearchHistoryTask().execute(new ParamInfo(searchInput.getText().toString()));
            }
                break;
            case R.id.bt_del:
                // Deletes on the main thread every phonesearchhis row whose _user_id equals the
                // current user id.
                dbManager.getWritableDatabase().delete("phonesearchhis", "_user_id=?",
                        new String[]{MyApplication.getInstance().getUserId()});
                // Only what == 1 is handled; the reload runs as a separate step once this message
                // is taken from the queue.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppActivityManager.getInstance().addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search);
        context = this;
        MyApplication.registerActivity("SearchActivity", this);
        historyDao = new SearchHistoryDao(this);
        searchButton = (Button) findViewById(R.id.bt_topsearch);
        clearButton = (Button) findViewById(R.id.bt_del);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.et_topsearch);
        historyList = (ListView) findViewById(R.id.lv_result_list);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    historyItems = dbManager.selectByCondition(
                            "phonesearchhis", "_user_id",
                            MyApplication.getInstance().getUserId());
                    // A null or empty result is swapped for an empty list so that getCount returns
                    // 0 instead of failing on null.
                    if (historyItems == null || historyItems.size() <= 0) {
                        historyItems = new CountedList<ProductItem>();
                        historyAdapter = new HistoryAdapter(historyItems);
                        historyList.setAdapter(historyAdapter);
                        historyAdapter.notifyDataSetChanged();
                        return;
                    }
                    historyAdapter = new HistoryAdapter(historyItems);
                    historyList.setAdapter(historyAdapter);
                    historyAdapter.notifyDataSetChanged();
                }
            }
        };
        // The history store comes from the application object, so every screen shares the same
        // database helper.
        dbManager = MyApplication.getHistoryStore();
        dbManager.createTable("phonebrowhis");
        // Initial load; onResume repeats the same query right after, so the list is read twice on
        // first launch.
        historyItems = dbManager.selectByCondition(
                "phonesearchhis", "_user_id",
                MyApplication.getInstance().getUserId());
        if (historyItems != null && historyItems.size() > 0) {
            historyAdapter = new HistoryAdapter(historyItems);
            historyList.setAdapter(historyAdapter);
        } else {
            historyItems = new CountedList<ProductItem>();
            historyAdapter = new HistoryAdapter(historyItems);
            historyList.setAdapter(historyAdapter);
            historyAdapter.notifyDataSetChanged();
        }
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position maps directly into historyItems because the adapter wraps that same
                // list object.
                String url = "http://b2b.example/b2b/client/product/detail.do?productId="
                        + historyItems.get(position).getProductId();
                Intent intent = new Intent(SearchActivity.this, InfoViewActivity.class);
                String title = context.getResources().getString(
                        R.string.details_pro);
                // CLEAR_TOP reuses an InfoViewActivity already in the task instead of stacking a
                // second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("isShowCart", true);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                startActivity(intent);
                SearchActivity.this.finish();
            }
        });
        backLayout = (LinearLayout) findViewById(R.id.layout_topbar_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the screen; repeats from a held key are ignored here
        // and still passed to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Wraps the list given at construction, and a reload replaces the whole adapter, so the list
     * is never changed in place.
     */
    private class HistoryAdapter extends BaseAdapter {
        private CountedList<ProductItem> items;

        public HistoryAdapter(CountedList<ProductItem> items) {
            this.items = items;
        }

        public ProductItem getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertview, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses its cached holder, so findViewById runs only once per inflated
            // row.
            if (convertview == null) {
                holder = new ViewHolder();
                // Inflated without a parent, so the ListView applies its own layout parameters to
                // the row.
                convertview = LayoutInflater.from(SearchActivity.this).inflate(
                        R.layout.search_history_list_item, null);
                holder.icon = (SmartImageView) convertview
                        .findViewById(R.id.phoneicon);
                holder.title = (TextView) convertview
                        .findViewById(R.id.list_item_title);
                convertview.setTag(holder);

            } else {
                holder = (ViewHolder) convertview.getTag();
            }
            holder.title.setText(items.get(position).getName());
            holder.icon
                    .setImageUrl(items.get(position).getImageUrl(), R.drawable.ic_launcher);
            return convertview;
        }
    }

    /**
     * Caches a row's two views so getView can fill a recycled row without searching it again.
     */
    private class ViewHolder {
        public TextView title;
        public SmartImageView icon;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as the application's current activity each time it comes to the
        // front.
        MyApplication.currentActivity = this;
        // Reloading here picks up history saved by the background task or by other screens while
        // this one was paused.
        historyItems = dbManager.selectByCondition(
                "phonesearchhis", "_user_id",
                MyApplication.getInstance().getUserId());
        if (historyItems != null && historyItems.size() > 0) {
            historyAdapter = new HistoryAdapter(historyItems);
            historyList.setAdapter(historyAdapter);
            historyAdapter.notifyDataSetChanged();
        } else {
            historyItems = new CountedList<ProductItem>();
            historyAdapter = new HistoryAdapter(historyItems);
            historyList.setAdapter(historyAdapter);
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Saves a search off the main thread; only the first ParamInfo passed to execute is used.
     */
    private class SearchHistoryTask extends AsyncTask<ParamInfo, Void, Boolean> {
        @Override
        protected Boolean doInBackground(ParamInfo... params) {
            historyDao.saveHistory(MyApplication.getInstance().getUserId(), params[0]);
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // This only redraws the current adapter and does not query the database again, so new
            // rows appear at the next reload.
            historyAdapter.notifyDataSetChanged();
        }
    }
}
