/*
 * Builds the home screen from a cached JSON file: initView binds the views, loadCachedData parses
 * the file into homeData and renders the ad groups, and then the banner pager, the rotating notice
 * line and the quick-news pager are set up from that same homeData. All three rotations run on
 * scrollHandler, which reposts message 1001, 1002 or 1003 to itself every few seconds. So homeData
 * must be loaded before any setup method runs, and the loops stop only when onDestroyView clears
 * the handler. Taps on banners, quick news and ad groups open InfoViewActivity with a title and a
 * URL.
 */
package com.melrolix.anhuib2b.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.loopj.android.image.SmartImageView;
import com.melrolix.anhuib2b.BaseFragment;
import com.melrolix.anhuib2b.R;
import com.melrolix.anhuib2b.activity.InfoViewActivity;
import com.melrolix.anhuib2b.activity.SearchActivity;
import com.melrolix.anhuib2b.data.ProductDetail;
import com.melrolix.anhuib2b.adapter.ProductAdapter;
import com.melrolix.anhuib2b.info.CategoryInfo;
import com.melrolix.anhuib2b.parser.HomeJsonParser;
import com.melrolix.anhuib2b.view.AdViewPager;
import com.melrolix.anhuib2b.view.MeasureGridView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements OnClickListener {

    private LinearLayout scanLayout;        //扫一扫、搜会场...栏
    private LinearLayout adListLayout;    //广告list页面
    private EditText searchEdit;
    private FrameLayout bannerFrame;    //频道条布局
    private ViewGroup bannerPointGroup;    //频道条小圆点布局
    private AdViewPager bannerPager;    //频道条viewpager
    private RelativeLayout quickNewsLayout;    //快讯栏
    private AdViewPager quickNewsPager;        //快讯栏viewpager
    private TextView noticeView;
    public static  Boolean isDataLoaded = false;
    /**
     * Parsed home content read by every setup method, both adapters and the scroll handler; after
     * loadCachedData it is never null and always has an ad-group list, while its ad, notice and
     * quick-news lists are checked for null before use.
     */
    private ProductDetail homeData;

    private BannerAdapter bannerAdapter;
    private QuickNewsAdapter quickNewsAdapter;
    SmartImageView pageImage;

    /**
     * Drives all three carousels by re-posting its own messages: 1001 advances the banner every 5
     * s, 1002 changes the notice text every 3 s, and 1003 advances the quick-news pager every 5 s.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int index = 0;
            int arg = 0;
            switch (msg.what) {

                case 1001:
                    //轮播图
                    index = bannerPager.getCurrentItem();
                    index++;
                    // Wraps to the first ad; with 4 ads, current item 3 becomes 4 and is reset to
                    // 0.
                    if (index >= homeData.getAds().size()) {
                        index = 0;
                    }
                    bannerPager.setCurrentItem(index);
                    this.sendEmptyMessageDelayed(1001, 5000);
                    break;
                case 1002:
                    // The notice index travels in arg1 rather than in a field; with 3 notices,
                    // arg1 2 becomes 3 and wraps to 0, and the new index is both stored as the
                    // view's tag and carried by the next message.
                    arg = msg.arg1;
                    arg++;
                    if (arg >= homeData.getNotices().size()) {
                        arg = 0;
                    }
                    String showText = homeData.getNotices().get(arg).getName();
                    noticeView.setText(showText);
                    noticeView.setTag(arg);
                    scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(1002, arg, 0), 3000);
                    break;
                case 1003:
                    index = quickNewsPager.getCurrentItem();
                    index++;
                    // Same wrap-around as the banner, bounded by the quick-news count.
                    if (index >= homeData.getQuickNews().size()) {
                        index = 0;
                    }
                    quickNewsPager.setCurrentItem(index);
                    this.sendEmptyMessageDelayed(1003, 5000);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts the notice loop: it shows notice 0 at once and schedules message 1002 with arg1 0, so
     * the handler moves to notice 1 after 3 s; with no notices the loop never starts and the text
     * stays as laid out.
     */
    private void showFirstNotice() {
        if (homeData.getNotices() != null && homeData.getNotices().size() > 0) {
            String showText = homeData.getNotices().get(0).getName();
            noticeView.setText(showText);
            scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(1002, 0, 0), 3000);
        }
    }

    /**
     * Reads the whole cache file into one buffer sized by available() and parses it; a missing or
     * unreadable file leaves buffer null, parsing then throws, and the empty catch leaves homeData
     * null so the fallback below applies.
     */
    private void loadCachedData() {
        byte[] buffer = null;
        try {
            FileInputStream fin = activity.openFileInput("homejson");
            int length = fin.available();
            buffer = new byte[length];
            fin.read(buffer);
            fin.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            homeData = HomeJsonParser.parseHome(new String(buffer));
            Log.e("HomeFragment", "=========" + homeData.toString());
        } catch (Exception e) {
        }
        if (homeData == null) {
            //缓存缺失或无法解析时，显示没有内容的首页
            homeData = new ProductDetail();
            homeData.setAdGroups(new ArrayList<CategoryInfo>());
        }
        // Runs for the fallback too, where the empty group list adds nothing to the layout.
        renderAdGroups(homeData, adListLayout);
    }

    /**
     * Shows the banner only when there are ads: it builds one indicator dot per ad with the first
     * one selected, attaches the adapter and listeners, and posts the first 1001 message;
     * otherwise the pager and its frame are hidden and 1001 is never posted, so that branch never
     * runs on an empty list.
     */
    private void setupBannerAds() {
        if (homeData.getAds() != null && (homeData.getAds().size() > 0)) {
            bannerPager.setVisibility(View.VISIBLE);
            bannerFrame.setVisibility(View.VISIBLE);
            // Clears dots left from an earlier call so the dot count matches the ad count.
            bannerPointGroup.removeAllViews();
            bannerAdapter = new BannerAdapter();
            for (int i = 0; i < homeData.getAds().size(); i++) {
                ImageView point = new ImageView(activity);
                // Each dot is 15 by 15 pixels with a 10 pixel gap on its left.
                LayoutParams pointParams = new LayoutParams(15, 15);
                pointParams.setMargins(10, 0, 0, 0);
                point.setLayoutParams(pointParams);
                point.setScaleType(ScaleType.CENTER_INSIDE);
                if (i == 0) {
                    point.setImageResource(R.drawable.ad_point_selected);
                } else {
                    point.setImageResource(R.drawable.ad_point_unselected);
                }
                bannerPointGroup.addView(point);
            }
            bannerPager.setAdapter(bannerAdapter);
            bannerPager.setOnSingleTouchListener(new AdViewPager.OnSingleTouchListener() {
                @Override
                public void onSingleTouch() {
                    // The banner's link is taken from getType(); an empty link or one starting
                    // with http opens InfoViewActivity, and any other non-empty value only shows a
                    // toast.
                    String url = homeData.getAds().get(bannerPager.getCurrentItem()).getType();
                    if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
                        Toast.makeText(activity, "链接地址无法打开", Toast.LENGTH_LONG).show();
                    } else {
                        String title = homeData.getAds().get(bannerPager.getCurrentItem()).getName();
                        Intent bannerIntent = new Intent(activity, InfoViewActivity.class);
                        bannerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        bannerIntent.putExtra("title", title);
                        bannerIntent.putExtra("url", url);
                        startActivity(bannerIntent);
                    }

                }
            });
            bannerPager.setOnPageChangeListener(new OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    // Marks every dot selected, then resets all but one; with 3 ads and page 4, 4
                    // % 3 = 1, so only dot 1 stays selected.
                    for (int i = 0; i < homeData.getAds().size(); i++) {
                        ImageView point = (ImageView) bannerPointGroup.getChildAt(i);
                        point.setImageResource(R.drawable.ad_point_selected);
                        if (arg0 % homeData.getAds().size() != i) {
                            point = (ImageView) bannerPointGroup.getChildAt(i);
                            point.setImageResource(R.drawable.ad_point_unselected);
                        }
                    }

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // First step of the banner loop; the handler re-posts it after every advance.
            scrollHandler.sendEmptyMessageDelayed(1001, 5000);
        } else {
            bannerPager.setVisibility(View.GONE);
            bannerFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the quick-news bar only when items exist, attaches the caching adapter and a tap
     * handler, and starts the 1003 loop; otherwise the bar is hidden and 1003 is never posted.
     */
    private void setupQuickNews() {
        if (homeData.getQuickNews() != null && homeData.getQuickNews().size() > 0) {
            quickNewsLayout.setVisibility(View.VISIBLE);
            quickNewsAdapter = new QuickNewsAdapter();
            for (int i = 0; i < homeData.getQuickNews().size(); i++) {
                ImageView point = new ImageView(activity);
                LayoutParams pointParams = new LayoutParams(15, 15);
                pointParams.setMargins(10, 0, 0, 0);
                point.setLayoutParams(pointParams);
                point.setScaleType(ScaleType.CENTER_INSIDE);
                if (i == 0) {
                    point.setImageResource(R.drawable.ad_point_selected);
                } else {
                    point.setImageResource(R.drawable.ad_point_unselected);
                }
            }
            quickNewsPager.setAdapter(quickNewsAdapter);
            quickNewsPager.setOnSingleTouchListener(new AdViewPager.OnSingleTouchListener() {
                @Override
                public void onSingleTouch() {
                    // Only an empty link or one starting with http opens InfoViewActivity, here
                    // with isShowCart set; any other link is ignored without a message.
                    String url = homeData.getQuickNews().get(quickNewsPager.getCurrentItem()).getUrl();
                    if (TextUtils.isEmpty(url) || url.startsWith("http")) {
                        String title = homeData.getQuickNews().get(quickNewsPager.getCurrentItem()).getTitle();
                        Intent bannerIntent = new Intent(activity, InfoViewActivity.class);
                        bannerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        bannerIntent.putExtra("isShowCart", true);
                        bannerIntent.putExtra("title", title);
                        bannerIntent.putExtra("url", url);
                        startActivity(bannerIntent);
                    }

                }
            });
            quickNewsPager.setOnPageChangeListener(new OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
            scrollHandler.sendEmptyMessageDelayed(1003, 5000);
        } else {
            quickNewsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Creates a fresh banner page view for each position the pager asks for and removes it on
     * destroy.
     */
    class BannerAdapter extends PagerAdapter {
        /**
         * Sized once from the ad count when the adapter is built, so getCount keeps that count
         * even if homeData changes later; the array is only read for its length.
         */
        private ImageView[] imageViews = new ImageView[homeData.getAds().size()];

        public BannerAdapter() {

        }

        @Override
        public int getCount() {
            return imageViews.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @SuppressWarnings("deprecation")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // getValue() of an ad holds its image URL, while getType() holds its link.
            String imgUrl = homeData.getAds().get(position).getValue();

            View view = View.inflate(activity, R.layout.viewpage_item, null);
            // pageImage is overwritten on each call and so refers to the last page built.
            pageImage = (SmartImageView) view.findViewById(R.id.view_page_item_img);
            pageImage.setImageUrl(imgUrl, 0);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null) container.removeView((View) object);
        }
    }


    /**
     * Builds each quick-news page once, keeps it in views, and reuses it when the pager comes back
     * to that position, so repeated cycling neither reinflates the layout nor reloads the images.
     */
    class QuickNewsAdapter extends PagerAdapter {
        //存放当前quickNewsPager（成员变量homeData.getQuickNews()）的view
        private ArrayList<View> views;

        public QuickNewsAdapter() {
            views = new ArrayList<View>();
        }

        @Override
        public int getCount() {
            // Reads the count live from homeData, unlike BannerAdapter.
            return homeData.getQuickNews().size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //设置成手动加载view

            View loadedView;
            // A new view is appended to the list, so its index matches its position as long as
            // pages are first built in ascending order.
            if (position < views.size()) {//如果已加载过，直接拿来用
                loadedView = views.get(position);
            } else {//需重新加载的情况都放在else里
                //初始化view
                loadedView = LayoutInflater.from(activity).inflate(R.layout.quicknews_item, null);
                SmartImageView img = (SmartImageView) loadedView.findViewById(R.id.phone_icon);
                TextView tv_title = (TextView) loadedView.findViewById(R.id.tv_title);
                TextView tv_yuanjiatext = (TextView) loadedView.findViewById(R.id.yuanjia_show);
                TextView tv_oldprice = (TextView) loadedView.findViewById(R.id.tv_oldprice);
                TextView tv_newprice = (TextView) loadedView.findViewById(R.id.tv_newprice);
                TextView tv_chaiciontext = (TextView) loadedView.findViewById(R.id.chajia_show);
                TextView tv_chajiaorxinpin = (TextView) loadedView.findViewById(R.id.tv_discount);
                String imgUrl = homeData.getQuickNews().get(position).getImageUrl();
                img.setImageUrl(imgUrl, R.drawable.ad_load_fail);
                tv_title.setText(homeData.getQuickNews().get(position).getTitle());
                // An old price of exactly "0.00" after trimming marks a new product: the old price
                // and its label are hidden, the label reads 新品, and the discount slot still shows
                // getDiscount(); any other value shows the old price struck through and labels the
                // discount 差价.
                if (homeData.getQuickNews().get(position).getOldPrice().trim().equals("0.00")) {
                    tv_yuanjiatext.setVisibility(View.GONE);
                    tv_oldprice.setVisibility(View.GONE);
                    tv_chaiciontext.setText("新品");
                    tv_newprice.setText("￥" + homeData.getQuickNews().get(position).getNewPrice());
                    tv_chajiaorxinpin.setText("￥" + homeData.getQuickNews().get(position).getDiscount());
                } else {
                    tv_yuanjiatext.setVisibility(View.VISIBLE);
                    tv_oldprice.setVisibility(View.VISIBLE);
                    tv_chaiciontext.setText("差价");
                    tv_oldprice.setText("￥" + homeData.getQuickNews().get(position).getOldPrice());
                    // setFlags replaces all paint flags with strike-through alone.
                    tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tv_newprice.setText("￥" + homeData.getQuickNews().get(position).getNewPrice());
                    tv_chajiaorxinpin.setText("￥" + homeData.getQuickNews().get(position).getDiscount());
                }

                //放入views，以后直接拿来用
                views.add(loadedView);
            }
            // A cached view may still be in the container, and adding a view that already has a
            // parent throws, so it is added only when absent.
            if (container.indexOfChild(loadedView) == -1)
                container.addView(loadedView);
            return loadedView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the cached view from the container but keeps it in the list for reuse.
            if (position < views.size() && views.get(position) != null) container
                    .removeView(views.get(position));
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment1;
    }

    @Override
    protected void initView(View rootView) {


        scanLayout = (LinearLayout) rootView.findViewById(R.id.ll_saoasao);
        scanLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent scanIntent = new Intent(activity, CaptureActivity.class);
                startActivity(scanIntent);

            }
        });
        searchEdit = (EditText) rootView.findViewById(R.id.et_homesearch);
        // Unfocusable so a tap never brings up the keyboard; the click opens SearchActivity
        // instead.
        searchEdit.setFocusable(false);
        searchEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity,SearchActivity.class);
                startActivity(intent);
            }
        });
        bannerFrame = (FrameLayout) rootView.findViewById(R.id.bannerframelayout);
        bannerPointGroup = (ViewGroup) rootView.findViewById(R.id.bannerpointgroup);
        bannerPager = (AdViewPager) rootView.findViewById(R.id.home_banner_pager);
        quickNewsLayout = (RelativeLayout) rootView.findViewById(R.id.quicknewsRelativelayout);
        quickNewsPager = (AdViewPager) rootView.findViewById(R.id.home_quicknews_pager);
        noticeView = (TextView) rootView.findViewById(R.id.tv_notice);
        adListLayout = (LinearLayout) rootView.findViewById(R.id.lv_adlist);
        loadCachedData();
        setupBannerAds();
        showFirstNotice();
        setupQuickNews();
    }

    @Override
    protected void initData(Bundle paramBundle) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //视图销毁时停止轮播，重建视图时initView会重新开始
        scrollHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_saoasao:
                Intent scanIntent = new Intent(activity, CaptureActivity.class);
                startActivity(scanIntent);

                break;
        }
    }

    /**
     * Inflates one block per ad group into the container, each with a title, an optional more
     * arrow and a grid of its products; a null container renders nothing, and blocks are only
     * appended, never cleared.
     */
    private void renderAdGroups(ProductDetail data, LinearLayout adListContainer) {
        List<CategoryInfo> adGroups = data.getAdGroups();
        int size = adGroups.size();
        if (adListContainer != null) {
            for (int i = 0; i < size; i++) {
                final CategoryInfo adGroup = adGroups.get(i);
                ProductAdapter productAdapter;
                // 创建布局项的view
                LinearLayout view = (LinearLayout) LayoutInflater.from(activity)
                        .inflate(R.layout.home_ad_list_item, null);
                final String title = adGroup.getTitle();
                final String url = adGroup.getUrl();
                TextView titleView = (TextView) view.findViewById(R.id.list_item_title);
                ImageView rlImageView = (ImageView) view.findViewById(R.id.rl_more);
                // Only the exact string "0" hides the arrow and leaves the block unclickable; any
                // other value keeps the arrow and makes the whole block open the group's URL,
                // unless that URL is empty.
                if (adGroup.getIsShowMore().equals("0")) {//不显示右箭头
                    rlImageView.setVisibility(View.GONE);
                } else {
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (url.equals("")) {
                                return;
                            } else {
                                Intent listItemIntent = new Intent(activity, InfoViewActivity.class);
                                listItemIntent.putExtra("isShowCart", true);
                                listItemIntent.putExtra("title", title);
                                listItemIntent.putExtra("url", url);
                                listItemIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(listItemIntent);
                            }
                        }
                    });

                }
                titleView.setText(title);
                // ProductAdapter gets the group title along with its products.
                productAdapter = new ProductAdapter(activity, adGroup.getProducts(), title);
                MeasureGridView gridView = (MeasureGridView) view
                        .findViewById(R.id.ad_listitem_grid);
                gridView.setAdapter(productAdapter);
                adListContainer.addView(view);
            }
        }
    }

}
