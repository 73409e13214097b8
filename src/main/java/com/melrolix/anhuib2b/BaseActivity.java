/*
 * Hosts the app's screens as fragments in one container, below a five-tab bottom bar. Tab taps,
 * onResume and startup all go through switchFragment. It keeps one cached instance per fragment
 * class in fragments, hides the old screen and adds or shows the new one, and records the result
 * in currentFragment. goBack walks the history list, newest entry first, and shows an exit dialog
 * when history is empty. Tab highlighting is always resetTabs followed by one select method. The
 * chosen tab number goes into TabState so onResume can reselect it.
 */
package com.melrolix.anhuib2b;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrolix.anhuib2b.adapter.PhoneListAdapter;
import com.melrolix.anhuib2b.bean.TabItem;
import com.melrolix.anhuib2b.broadcast.CartCountBroadcastReciever;
import com.melrolix.anhuib2b.fragment.Fragment2;
import com.melrolix.anhuib2b.fragment.Fragment4;
import com.melrolix.anhuib2b.fragment.Fragment5;
import com.melrolix.anhuib2b.fragment.HomeFragment;
import com.melrolix.anhuib2b.fragment.PhoneCartActivity;
import com.melrolix.anhuib2b.util.Logger;
import com.melrolix.anhuib2b.view.BadgeView;
import com.melrolix.anhuib2b.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.LinkedList;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Set in onCreate, so it points at the most recently created instance of this activity.
     */
    public static BaseActivity instance;

    private FragmentManager fm;
    private FragmentTransaction transaction;

    /**
     * Cache of fragment instances, at most one per class, matched by exact class. Entries are only
     * added when switchFragment is called with staticFrag true.
     */
    private ArrayList<BaseFragment> fragments;
    private BaseFragment currentFragment;
    /**
     * Back stack of screens with the newest at the front. switchFragment pushes onto it only when
     * isBack is true, and goBack pops from it.
     */
    private LinkedList<TabItem> history;

    // 底部按钮容器
    private LinearLayout homeTab, searchTab, cartTab, rankingTab,
            userTab;
    private View bottomBar;

    private TextView homeLabel, searchLabel, cartLabel, rankingLabel,
            userLabel;

    private ImageView homeIcon, searchIcon, cartIcon, rankingIcon,
            userIcon;

    public boolean switching;

    /**
     * Any message whose what is 1 clears switching. Other what values are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    switching = false;
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Saved fragments are not restored: the home screen below and the tab onResume brings
        // back are added afresh, so a recreated activity shows each screen once.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        instance = this;

        // 初始化Fragment management
        fm = getSupportFragmentManager();
        history = new LinkedList<TabItem>();
        fragments = new ArrayList<BaseFragment>();

        // 底部导航按钮
        homeTab = (LinearLayout) findViewById(R.id.first_pager);
        searchTab = (LinearLayout) findViewById(R.id.second_pager);
        cartTab = (LinearLayout) findViewById(R.id.thread_pager);
        rankingTab = (LinearLayout) findViewById(R.id.forth_pager);
        userTab = (LinearLayout) findViewById(R.id.fifth_pager);

        // 底部标签图标
        homeIcon = (ImageView) findViewById(R.id.first_pager_img);
        searchIcon = (ImageView) findViewById(R.id.second_pager_img);
        cartIcon = (ImageView) findViewById(R.id.thread_pager_img);
        rankingIcon = (ImageView) findViewById(R.id.forth_pager_img);
        userIcon = (ImageView) findViewById(R.id.fifth_pager_img);

        // 底部标签文字
        homeLabel = (TextView) findViewById(R.id.first_pager_tv);
        searchLabel = (TextView) findViewById(R.id.second_pager_tv);
        cartLabel = (TextView) findViewById(R.id.thread_pager_tv);
        rankingLabel = (TextView) findViewById(R.id.forth_pager_tv);
        userLabel = (TextView) findViewById(R.id.fifth_pager_tv);

        bottomBar = findViewById(R.id.baseactivity_bottom);
        // The badge view is published through a static field, so other code can reach it while
        // this activity exists.
        PhoneListAdapter.cartBadge = (BadgeView) findViewById(R.id.cart_badge);
        // The receiver wraps that same badge, so broadcasts with this action can update it while
        // the activity stays registered.
        registerReceiver(new CartCountBroadcastReciever(PhoneListAdapter.cartBadge), new IntentFilter("com.anhuib2b.cartcount"));

        // 添加点击事件
        homeTab.setOnClickListener(this);
        searchTab.setOnClickListener(this);
        cartTab.setOnClickListener(this);
        rankingTab.setOnClickListener(this);

        userTab.setOnClickListener(this);
        // Highlights Home and shows it with tag "one". TabState is left alone, so if it is still 0
        // the switch in onResume matches no case and Home stays.
        selectHomeTab();
        switchFragment(HomeFragment.class, null, false, true, true, 0, "one");
    }


    /**
     * Shows the screen of class cls. It reuses the cached instance if there is one, otherwise it
     * creates one through the no-arg constructor. tabFlag selects hide/show switching rather than
     * replace, staticFrag caches the instance, and isBack records it in history with position as
     * the index goBack reads. tag names the fragment inside the manager.
     */
    public void switchFragment(Class<? extends BaseFragment> cls, Bundle data,
                               boolean isBack, boolean staticFrag, boolean tabFlag, int position,
                               String tag) {
        if (null == cls) {
            Logger.log(this, "switchFragment 不接受null", 1);
            return;
        }

        // 判断是否在集合fragments中已经存在
        BaseFragment baseFrag = null;
        boolean isEquals = false;
        if (fragments.size() > 0) {
            // Compares exact classes, so an instance of a subclass does not count as a match for
            // cls.
            for (BaseFragment fragment : fragments) {
                if (fragment.getClass() == cls) {
                    baseFrag = fragment;
                    isEquals = true;
                    break;
                }
            }
        }

        // 不存在于集合中，则重新创建，并添加到集合中
        if (null == baseFrag) {
            try {
                baseFrag = cls.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Reselecting the visible screen does nothing. For example, a second tap on Home finds the
        // cached HomeFragment, sees it equals currentFragment, logs and returns before any
        // transaction.
        if (currentFragment == baseFrag) {
            Logger.log(this, "已经就是这个界面了", 1);
            return;
        }

        // Arguments are only replaced when data is non-null, so a reused fragment keeps its
        // earlier bundle otherwise.
        if (null != data) {
            baseFrag.setArguments(data);
        }
        transaction = fm.beginTransaction();

        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // Tab screens are hidden rather than removed, so a cached fragment keeps its views and
        // state until it is shown again.
        if (tabFlag) {
            if (!baseFrag.isAdded()) {
                if (null != currentFragment) {
                    transaction.hide(currentFragment);
                }
                if (!baseFrag.isRemoving()) {
                    transaction.add(R.id.container, baseFrag, tag);
                    transaction.commit();
                } else {
                    // While the new instance is being removed, the fragment the manager still
                    // holds under the same tag is added instead.
                    baseFrag = (BaseFragment) fm.findFragmentByTag(tag);
                    transaction.add(R.id.container, baseFrag, tag);
                    transaction.commit();
                }
            } else {
                transaction.hide(currentFragment);
                transaction.show(baseFrag);
                transaction.commit();
            }
            showBottomBar();
        } else {
            // replace removes every fragment in the container, cached tab screens included. Any of
            // them that come back later are added again by the tab path.
            transaction.hide(currentFragment);
            transaction.replace(R.id.container, baseFrag);
            transaction.commit();
        }
        // isEquals is true only for a cached hit, so each class goes into the cache once.
        if (staticFrag && !isEquals) {
            fragments.add(baseFrag);
        }

        // Removes any older entry for the same class before pushing this one to the front. For
        // example, history [B, A] and a switch to A with isBack gives [A', B].
        if (isBack) {
            for (TabItem item : history) {
                if (item.getFragment().getClass() == cls) {
                    history.remove(item);
                    break;
                }
            }
            history.addFirst(new TabItem(position, baseFrag));
        }

        currentFragment = baseFrag;
    }

    public void showBottomBar() {
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * Clicking OK finishes this activity, opens the launcher home screen as a new task, then kills
     * this process. The other three callbacks do nothing.
     */
    public void showExitDialog() {
        ConfirmDialog.show(this, "退出提示", "您确定要退出程序吗", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onOkClick() {
                finish();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    /**
     * 返回上一个界面
     */
    public void goBack() {
        if (null != currentFragment) {
            // Empty history asks to exit. With one entry, the tab whose number is stored in that
            // entry is tapped programmatically and the entry dropped. With more entries, the top
            // is dropped and the next one is shown.
            if (history.size() == 0) {
                showExitDialog();
            } else if (history.size() == 1) {
                TabItem item = history.getFirst();
                switch (item.getIndex()) {
                    case 1:
                        // onClick switches as a tab tap does, highlight and TabState included.
                        // Its isBack is false, so it does not push a new entry before removeFirst.
                        onClick(homeTab);
                        break;
                    case 2:
                        onClick(searchTab);
                        break;
                    case 3:
                        onClick(cartTab);
                        break;
                    case 4:
                        onClick(rankingTab);
                        break;
                    case 5:
                        onClick(userTab);
                        break;
                    default:
                        break;
                }
                // Drops the entry only after onClick has switched, so the list is empty on the
                // next back press and the exit dialog appears.
                history.removeFirst();
            } else {
                history.removeFirst();
                // currentFragment is set directly, bypassing switchFragment. fragments, the tab
                // highlight and TabState stay as they were. replace removes the other screens in
                // the container; show undoes the hide a tab switch may have left on this one.
                currentFragment = history.getFirst().getFragment();

                transaction = fm.beginTransaction();
                transaction.replace(R.id.container, currentFragment);
                transaction.show(currentFragment);
                // 淡入淡出过渡
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.commit();

            }
        }
    }

    /**
     * 下面5个方法设置对应按钮的颜色与背景（被选中状态）
     */
    public void selectHomeTab() {
        homeTab.setBackgroundResource(R.drawable.bottom_item_selected);
        homeIcon.setImageResource(R.drawable.icon_home_selected);
        homeLabel.setTextColor(getResources().getColor(R.color.bottombar_text_selected));
    }

    public void selectSearchTab() {
        searchTab.setBackgroundResource(R.drawable.bottom_item_selected);
        searchIcon.setImageResource(R.drawable.icon_search_selected);
        searchLabel.setTextColor(getResources().getColor(R.color.bottombar_text_selected));
    }

    public void selectCartTab() {
        cartTab.setBackgroundResource(R.drawable.bottom_item_selected);
        cartIcon.setImageResource(R.drawable.icon_cart_selected);
        cartLabel.setTextColor(getResources().getColor(R.color.bottombar_text_selected));
    }

    public void selectRankingTab() {
        rankingTab.setBackgroundResource(R.drawable.bottom_item_selected);
        rankingIcon.setImageResource(R.drawable.icon_ranking_selected);
        rankingLabel.setTextColor(getResources().getColor(R.color.bottombar_text_selected));
    }

    public void selectUserTab() {
        userTab.setBackgroundResource(R.drawable.bottom_item_selected);
        userIcon.setImageResource(R.drawable.icon_userinfo_selected);
        userLabel.setTextColor(getResources().getColor(R.color.bottombar_text_selected));
    }

    /**
     * 下面这个方法设置所有按钮都为非选中状态
     */
    public void resetTabs() {
        // Puts all five tabs back in the unselected style. Callers then apply one select method,
        // so exactly one tab looks selected.
        homeTab.setBackgroundResource(R.drawable.bottom_item_unselected);
        searchTab.setBackgroundResource(R.drawable.bottom_item_unselected);
        cartTab.setBackgroundResource(R.drawable.bottom_item_unselected);
        rankingTab.setBackgroundResource(R.drawable.bottom_item_unselected);
        userTab.setBackgroundResource(R.drawable.bottom_item_unselected);

        homeIcon.setImageResource(R.drawable.icon_home_unselected);
        searchIcon.setImageResource(R.drawable.icon_search_unselected);
        cartIcon.setImageResource(R.drawable.icon_cart_unselected);
        rankingIcon.setImageResource(R.drawable.icon_ranking_unselected);
        userIcon.setImageResource(R.drawable.icon_userinfo_unselected);

        homeLabel.setTextColor(getResources().getColor(R.color.bottombar_text_unselected));
        searchLabel.setTextColor(getResources().getColor(R.color.bottombar_text_unselected));
        cartLabel.setTextColor(getResources().getColor(R.color.bottombar_text_unselected));
        rankingLabel.setTextColor(getResources().getColor(R.color.bottombar_text_unselected));
        userLabel.setTextColor(getResources().getColor(R.color.bottombar_text_unselected));
    }

    /**
     * 点击事件处理，用于底部按钮点击
     */

    @Override
    public void onClick(View v) {
        //底部变色后再跳转到fragment
        resetTabs();
        // A view id outside the five tabs leaves every tab unhighlighted and switches nothing.
        switch (v.getId()) {
            case R.id.first_pager://首页
                selectHomeTab();
                // The tab number is recorded in TabState so onResume can restore this tab later.
                TabState.selectedTab = 1;
                switchFragment(HomeFragment.class, null, false, true, true, 0, "one");
                break;
            case R.id.second_pager:
                selectSearchTab();
                TabState.selectedTab = 2;
                switchFragment(Fragment2.class, null, false, true, true, 0, "two");
                break;
            case R.id.thread_pager://购物车
                selectCartTab();
                TabState.selectedTab = 3;
                switchFragment(PhoneCartActivity.class, null, false, true, true, 0, "three");
                break;
            case R.id.forth_pager:
                selectRankingTab();
                TabState.selectedTab = 4;
                switchFragment(Fragment4.class, null, false, true, true, 0, "four");
                break;

            case R.id.fifth_pager://我
                selectUserTab();
                TabState.selectedTab = 5;
                switchFragment(Fragment5.class, null, false, true, true, 0, "five");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled, and it is consumed. Repeats from a held back key fall
        // through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reapplies the stored tab on every resume. When that tab is already current,
        // switchFragment returns early, so only the highlight is redrawn. A value of 0 matches no
        // case and changes nothing.
        switch (TabState.selectedTab) {
            case 1:
                resetTabs();
                selectHomeTab();
                switchFragment(HomeFragment.class, null, false, true, true, 0, "one");
                break;
            case 2:
                resetTabs();
                selectSearchTab();
                switchFragment(Fragment2.class, null, false, true, true, 0, "two");
                break;
            case 3:
                resetTabs();
                selectCartTab();
                switchFragment(PhoneCartActivity.class, null, false, true, true, 0, "three");
                break;
            case 4:
                resetTabs();
                selectRankingTab();
                switchFragment(Fragment4.class, null, false, true, true, 0, "four");
                break;

            case 5:
                resetTabs();
                selectUserTab();
                switchFragment(Fragment5.class, null, false, true, true, 0, "five");
                break;
        }
    }


    public void thread_pager_iv(View view) {
        // Switches to the cart screen only. The tab highlight and TabState are left unchanged.
        switchFragment(PhoneCartActivity.class, null, false, true, true, 0, "three");
    }
}
