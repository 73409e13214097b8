/*
 * Drives the main screen reached by a real login through the ShopServer. It covers tab switching
 * and highlighting, the chosen tab surviving a rebuilt activity, the back key, and the home tab's
 * banner, notices, quick news, ad groups and product grid. It also covers the category drawer, the
 * web cart, the sales ranking and its failure path, and the mine tab's entries, logout and
 * logged-out state. The helpers click, idle the main looper, build touches and draw frames so that
 * delayed posts and animations run. next and follow consume each started intent, so every
 * assertion sees only what the last action opened.
 */
package com.melrolix.anhuib2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.zxing.client.android.CaptureActivity;
import com.melrolix.anhuib2b.activity.AboutUs;
import com.melrolix.anhuib2b.activity.InfoViewActivity;
import com.melrolix.anhuib2b.activity.LoginActivity;
import com.melrolix.anhuib2b.activity.PhoneBrowingHistory;
import com.melrolix.anhuib2b.activity.PhoneFilterActivity;
import com.melrolix.anhuib2b.activity.SearchActivity;
import com.melrolix.anhuib2b.activity.SearchPhoneListActivity;
import com.melrolix.anhuib2b.data.ProductItem;
import com.melrolix.anhuib2b.fragment.Fragment2;
import com.melrolix.anhuib2b.fragment.Fragment4;
import com.melrolix.anhuib2b.fragment.Fragment5;
import com.melrolix.anhuib2b.fragment.HomeFragment;
import com.melrolix.anhuib2b.fragment.PhoneCartActivity;
import com.melrolix.anhuib2b.view.AdViewPager;
import com.melrolix.anhuib2b.view.HintDialog;
import com.melrolix.anhuib2b.webbridge.JsBridge;

import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestBase {
    /**
     * The product id is appended to this prefix to form a detail page URL.
     */
    private static final String DETAIL = "http://shop.example/b2b/client/product/detail.do?productId=";
    /**
     * These four arrays run in parallel by tab position 0 to 4: the tab view, its label, the
     * fragment tag, and the class expected under that tag.
     */
    private static final int[] TABS = {R.id.first_pager, R.id.second_pager, R.id.thread_pager, R.id.forth_pager, R.id.fifth_pager};
    private static final int[] LABELS = {R.id.first_pager_tv, R.id.second_pager_tv, R.id.thread_pager_tv, R.id.forth_pager_tv, R.id.fifth_pager_tv};
    private static final String[] TAGS = {"one", "two", "three", "four", "five"};
    private static final Class<?>[] FRAGMENTS = {HomeFragment.class, Fragment2.class, PhoneCartActivity.class, Fragment4.class, Fragment5.class};

    /**
     * Idles after the click so the fragment transaction it posts has run before anything is
     * asserted.
     */
    private static void tap(Activity main, int tabIndex) {
        main.findViewById(TABS[tabIndex]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asserts that only the given tab is highlighted and only its fragment is shown. */
    private static void assertShown(BaseActivity main, int tabIndex) {
        int selected = main.getResources().getColor(R.color.bottombar_text_selected);
        int unselected = main.getResources().getColor(R.color.bottombar_text_unselected);
        for (int i = 0; i < TABS.length; i++) {
            // Every label is checked, so a tab left highlighted from earlier also fails.
            assertEquals("label " + i, i == tabIndex ? selected : unselected,
                    ((TextView) main.findViewById(LABELS[i])).getCurrentTextColor());
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(TAGS[i]);
            // A tab that was never opened has no fragment yet, which counts as not shown.
            assertEquals("fragment " + i, i == tabIndex, f != null && f.isVisible());
            // The fragment under each tag must be that tab's class, so swapped fragments fail.
            assertTrue(f == null || f.getClass() == FRAGMENTS[i]);
        }
    }

    private static void back(Activity main) {
        // Only ACTION_DOWN is sent; the main screen acts on the key-down alone, as the back tests
        // show.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(Activity from, Class<?> expected) {
        // Consumes the intent. If nothing was started, intent is null and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same time and at the same point (10, 10) make a tap with no movement.
        // The pagers answer it by opening their current item.
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to the pool once it has been dispatched.
        event.recycle();
    }

    /** Draws the screen's frames for a second, as the display would, so its animations run to their end. */
    private static void drawFrames(Activity activity) {
        // The 480x800 canvas is only a drawing target; 50 frames of 20 ms advance the clock by one
        // second in all.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** The row the list shows for the position, or, off screen, the one its adapter would draw. */
    private static View row(AbsListView list, int position) {
        // Children are indexed from the first visible position: with row 3 first on screen,
        // position 7 is child 4.
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        // A null convertView makes the adapter inflate a fresh row, so rows off screen, or rows
        // before layout, can be checked without scrolling.
        return child != null ? child : list.getAdapter().getView(position, null, list);
    }

    @Test
    public void tabsSwapFragmentsAndHighlight() throws Exception {
        BaseActivity main = loginToMain();
        assertShown(main, 0);
        // Ends on 0 so the home tab is checked after it has been hidden and shown again.
        for (int i : new int[] {1, 2, 3, 4, 0}) {
            tap(main, i);
            assertShown(main, i);
            // TabState.selectedTab counts from 1, so tab index i is stored as i + 1.
            assertEquals(i + 1, TabState.selectedTab);
        }
    }

    @Test
    public void chosenTabComesBackOnResume() throws Exception {
        BaseActivity main = loginToMain();
        tap(main, 3);
        // A second BaseActivity, built with no intent, opens on the tab chosen in the first one,
        // because the choice lives in the static TabState.selectedTab.
        ActivityController<BaseActivity> again = Robolectric.buildActivity(BaseActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(again.get(), 3);
        // Recreated with its saved state, as on rotation, it holds each screen once.
        again.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(again.get(), 3);
        // The count comes from the fragment manager, not the view tree, so a duplicate hidden
        // behind the visible fragment would also fail.
        assertEquals(2, again.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void backReturnsThroughTheScreensKeptInHistory() throws Exception {
        BaseActivity main = loginToMain();
        // Tab numbers passed here count from 1 like TabState, and the tags match TAGS.
        main.switchFragment(Fragment2.class, null, true, true, true, 2, "two");
        main.switchFragment(Fragment4.class, null, true, true, true, 4, "four");
        // One back press pops the latest switch: the second tab's fragment is visible again and
        // the fourth's is removed.
        back(main);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("two").isVisible());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("four"));
        // Back took the home screen out too; shown again, its banner turns once every 5 s.
        tap(main, 0);
        assertShown(main, 0);
        AdViewPager banner = (AdViewPager) main.findViewById(R.id.home_banner_pager);
        // Five seconds of looper time move the banner from item 0 to item 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, banner.getCurrentItem());
    }

    @Test
    public void backOpensTheExitDialog() throws Exception {
        BaseActivity main = loginToMain();
        // Back on the main screen opens the exit dialog instead of closing. Each of its three
        // buttons is tried in turn.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("退出提示", ((TextView) exit.findViewById(R.id.custom_dialog_title_textview)).getText().toString());
        assertEquals("您确定要退出程序吗", ((TextView) exit.findViewById(R.id.custom_dialog_message_textview)).getText().toString());
        // Cancel only closes the dialog: nothing starts and the activity keeps running.
        exit.findViewById(R.id.custom_dialog_cancel_button).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        exit = ShadowDialog.getLatestDialog();
        // Minimize starts the home screen but leaves the activity alive.
        exit.findViewById(R.id.custom_dialog_minimize_button).performClick();
        assertFalse(exit.isShowing());
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // OK starts the home screen too and also finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(main.isFinishing());
    }

    @Test
    public void hintDialogReportsABackPressOnce() throws Exception {
        BaseActivity main = loginToMain();
        final int[] backs = {0};
        // Only onBackKeyDown counts; the other callbacks do nothing.
        HintDialog.show(main, "提示", "请稍候", false, null, null, false, new HintDialog.HintListener() {
            public void onBackKeyDown() {
                backs[0]++;
            }

            public void onCancel() {
            }

            public void onClickCancel() {
            }

            public void onClickOk() {
            }

            public void onShow() {
            }
        });
        Dialog hint = ShadowDialog.getLatestDialog();
        // Both key-down and key-up are sent, and the listener must fire once in all, not once per
        // event. The dialog stays open afterwards.
        hint.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        hint.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, backs[0]);
        assertTrue(hint.isShowing());
    }

    @Test
    public void homeWithoutUsableCacheShowsNoContent() throws Exception {
        // First no cached home at all, then one that holds none of the lists.
        for (String cache : new String[] {null, "{\"status\":\"0\"}"}) {
            if (cache != null) {
                // MODE_PRIVATE overwrites any earlier file, so the second pass reads only the
                // status-only JSON.
                try (OutputStream out = MyApplication.getInstance().openFileOutput("homejson", Context.MODE_PRIVATE)) {
                    out.write(cache.getBytes("UTF-8"));
                }
            }
            // Built directly, without a login, on whatever cache the pass left.
            BaseActivity main = Robolectric.buildActivity(BaseActivity.class).setup().get();
            assertShown(main, 0);
            // In both passes the banner frame is gone and no ad group rows are added.
            assertEquals(View.GONE, main.findViewById(R.id.bannerframelayout).getVisibility());
            assertEquals(0, ((ViewGroup) main.findViewById(R.id.lv_adlist)).getChildCount());
        }
    }

    @Test
    public void homeTabShowsItsContentAndOpensItsPages() throws Exception {
        BaseActivity main = loginToMain();
        ViewGroup dots = (ViewGroup) main.findViewById(R.id.bannerpointgroup);
        // One dot per banner ad, so three ads.
        assertEquals(3, dots.getChildCount());
        TextView notice = (TextView) main.findViewById(R.id.tv_notice);
        AdViewPager banner = (AdViewPager) main.findViewById(R.id.home_banner_pager);
        AdViewPager news = (AdViewPager) main.findViewById(R.id.home_quicknews_pager);
        // After three seconds the notice has moved past the first one shown at login. After two
        // more, both pagers are on item 1 and the second dot is the selected one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("新入驻批销商首单享九五折", notice.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, banner.getCurrentItem());
        assertEquals(1, news.getCurrentItem());
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 1 ? R.drawable.ad_point_selected : R.drawable.ad_point_unselected,
                    shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
        // Frames are drawn first so that the pager has settled before the tap lands on its current
        // page.
        drawFrames(main);
        touch(banner, MotionEvent.ACTION_DOWN);
        touch(banner, MotionEvent.ACTION_UP);
        Intent ad = next(main, InfoViewActivity.class);
        // The banner item's link and title reach the info page as the url and title extras.
        assertEquals("http://b2b.example/b2b/portal/activity/5g.html", ad.getStringExtra("url"));
        assertEquals("5G 手机专区", ad.getStringExtra("title"));

        assertEquals(2, news.getAdapter().getCount());
        touch(news, MotionEvent.ACTION_DOWN);
        touch(news, MotionEvent.ACTION_UP);
        Intent quickNews = next(main, InfoViewActivity.class);
        // A quick news item opens the detail URL for its product id, titled with the item's text.
        assertEquals(DETAIL + "10007", quickNews.getStringExtra("url"));
        assertEquals("iPhone 15 Pro Max 限时直降", quickNews.getStringExtra("title"));

        LinearLayout groups = (LinearLayout) main.findViewById(R.id.lv_adlist);
        groups.getChildAt(0).performClick();
        // The first ad group has a link and opens it; the second starts nothing.
        assertEquals("http://shop.example/b2b/client/product/hotList.do", next(main, InfoViewActivity.class).getStringExtra("url"));
        groups.getChildAt(1).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        // The search box and the scan entry each start their own activity.
        main.findViewById(R.id.et_homesearch).performClick();
        next(main, SearchActivity.class);
        main.findViewById(R.id.ll_saoasao).performClick();
        next(main, CaptureActivity.class);
    }

    @Test
    public void bannerLinkThatIsNotHttpToasts() throws Exception {
        BaseActivity main = loginToMain();
        AdViewPager banner = (AdViewPager) main.findViewById(R.id.home_banner_pager);
        // Jumps to the third ad without animation. Its link is not http, so the tap only shows a
        // toast.
        banner.setCurrentItem(2, false);
        touch(banner, MotionEvent.ACTION_DOWN);
        touch(banner, MotionEvent.ACTION_UP);
        assertEquals("链接地址无法打开", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void gridProductIsRecordedThenItsDetailPageOpens() throws Exception {
        BaseActivity main = loginToMain();
        // The first ad group's product grid; its first cell is read through row so the test works
        // before layout.
        AbsListView grid = (AbsListView) ((ViewGroup) main.findViewById(R.id.lv_adlist)).getChildAt(0).findViewById(R.id.ad_listitem_grid);
        View cell = row(grid, 0);
        assertEquals("小米 Redmi Note 13 Pro 256GB", ((TextView) cell.findViewById(R.id.gridview_item_tv_name)).getText().toString());
        // The tap records the product in browsing history first, then asks for its page.
        cell.performClick();

        // The phonebrowhis table holds one row with the cell's id, name, image, both prices, and
        // the logged-in account as its owner.
        List<ProductItem> history = MyApplication.getHistoryStore().selectAll("phonebrowhis");
        assertEquals(1, history.size());
        ProductItem seen = history.get(0);
        assertEquals("10005", seen.getProductId());
        assertEquals("小米 Redmi Note 13 Pro 256GB", seen.getName());
        assertEquals("http://shop.example/b2b/img/phone-10005.png", seen.getImageUrl());
        assertEquals("1399.00", seen.getOldPrice());
        assertEquals("1299.00", seen.getNewPrice());
        assertEquals(ACCOUNT, seen.getUserId());

        InfoViewActivity page = follow(main, InfoViewActivity.class);
        assertEquals("手机详情", ((TextView) page.findViewById(R.id.tv_topbar_title)).getText().toString());
        // startsWith because the loaded URL may carry more after the product id.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.infoview)).getLastLoadedUrl().startsWith(DETAIL + "10005"));
    }

    @Test
    public void categoryTapOpensDrawerAndSubCategoryOpensPhoneList() throws Exception {
        BaseActivity main = loginToMain();
        tap(main, 1);
        final ListView categories = (ListView) main.findViewById(R.id.category_main_list);
        // Categories arrive from the server after the tab opens, so the test waits until both are
        // listed.
        waitFor(() -> categories.getAdapter().getCount() == 2);
        assertEquals("品牌", ((TextView) row(categories, 0).findViewById(R.id.list_item_title)).getText().toString());
        categories.performItemClick(row(categories, 0), 0, 0);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.category_list_container);
        // Frames must be drawn for the drawer's open animation to finish before isDrawerOpen
        // reports it.
        drawFrames(main);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        // The chosen category shows its selected marker and fills the drawer's sub list with four
        // entries.
        assertEquals(View.VISIBLE, row(categories, 0).findViewById(R.id.iv_selected).getVisibility());
        ListView subs = (ListView) main.findViewById(R.id.category_sub_list);
        assertEquals(4, subs.getAdapter().getCount());
        assertEquals("小米", ((TextView) row(subs, 1).findViewById(R.id.list_item_title)).getText().toString());
        subs.performItemClick(row(subs, 1), 1, 1);
        // A sub category opens the phone list with the category as a brand parameter and
        // SearchCategoryActivity as its origin.
        Intent list = next(main, SearchPhoneListActivity.class);
        assertEquals("SearchCategoryActivity", list.getStringExtra("fromActivity"));
        assertEquals("brand", list.getStringExtra("paramName"));
        assertEquals("小米", list.getStringExtra("paramValue"));

        // The top search box opens the search screen as well.
        main.findViewById(R.id.et_topsearch).performClick();
        next(main, SearchActivity.class);
    }

    @Test
    public void cartTabShowsTheWebCart() throws Exception {
        BaseActivity main = loginToMain();
        tap(main, 2);
        WebView web = (WebView) main.findViewById(R.id.infoview);
        // The cart is a web page with the js_invoke interface bound to a JsBridge.
        assertEquals("http://cart.example/b2b/client/cart/listShopCart.do", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("js_invoke") instanceof JsBridge);
        View back = main.findViewById(R.id.layout_topbar_back);
        // The shadow plays the page's part. A received title becomes the top bar title, and a page
        // that has history shows the back button.
        shadowOf(web).setCanGoBack(true);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "购物车");
        assertEquals("购物车", ((TextView) main.findViewById(R.id.tv_topbar_title)).getText().toString());
        assertEquals(View.VISIBLE, back.getVisibility());
        // With history, the back button goes back one page in the web view; without it, the button
        // only hides itself.
        back.performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(false);
        back.performClick();
        assertEquals(View.GONE, back.getVisibility());
        // the shop's pages stay with the bridge; another site's page opens in the browser
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://b2b.example/b2b/client/product/detail.do?productId=10001"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.elsewhere.test/"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void rankingShowsTopTenBySales() throws Exception {
        BaseActivity main = loginToMain();
        tap(main, 3);
        final ListView ranking = (ListView) main.findViewById(R.id.phonephb_listview);
        // The ranking loads after the tab opens, and any row means the answer has been shown.
        waitFor(() -> ranking.getAdapter().getCount() > 0);
        // The data file's phones by sales, highest first; 10010 and 10012 sell least.
        String[] titles = {"小米 Redmi 13C 128GB", "小米 Redmi Note 13 Pro 256GB", "荣耀 畅玩 40 128GB", "华为 畅享 60 128GB",
                "苹果 iPhone 15 128GB", "小米 14 Pro 16GB+512GB", "华为 Mate 60 Pro 12GB+512GB", "苹果 iPhone 15 Pro Max 256GB",
                "华为 nova 12 256GB", "苹果 iPhone 13 128GB"};
        // Exactly ten rows, so the ranking stops at ten even though the data holds more phones.
        assertEquals(titles.length, ranking.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) row(ranking, i).findViewById(R.id.phonename)).getText().toString());
        }
        // The top row opens the detail page for its own product id, 10006.
        ranking.performItemClick(row(ranking, 0), 0, 0);
        Intent detail = next(main, InfoViewActivity.class);
        assertEquals("手机详情", detail.getStringExtra("title"));
        assertTrue(detail.getStringExtra("url").endsWith("detail.do?productId=10006"));
        // The filter button passes PhonePhbActivity as its origin.
        main.findViewById(R.id.phonephb_filter).performClick();
        assertEquals("PhonePhbActivity", next(main, PhoneFilterActivity.class).getStringExtra("fromActivity"));
    }

    @Test
    public void rankingRequestFailureEndsTheLoadingWithAToast() throws Exception {
        BaseActivity main = loginToMain();
        // The server is stopped before the tab opens, so the ranking's first request fails.
        server.stop();
        tap(main, 3);
        final View loading = main.findViewById(R.id.phonephb_dataloadinghint);
        // The loading hint is hidden on failure as well. A retry-later toast shows and the list
        // stays empty.
        waitFor(() -> loading.getVisibility() == View.GONE);
        assertEquals("请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) main.findViewById(R.id.phonephb_listview)).getAdapter().getCount());
    }

    @Test
    public void mineTabShowsTheUserAndOpensItsPages() throws Exception {
        BaseActivity main = loginToMain();
        tap(main, 4);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_user).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_login).getVisibility());
        assertEquals(ACCOUNT, ((TextView) main.findViewById(R.id.tv_username)).getText().toString());
        // Parallel arrays: clicking each entry opens an info page whose URL ends in the path at
        // the same index.
        int[] entries = {R.id.ll_myOrder, R.id.ll_addressList, R.id.ll_favor, R.id.ll_dhqr, R.id.ll_outlink};
        String[] urls = {"order/myAllOrder.do", "addr/list.do", "collection/productList.do", "order/myNoSureOrder.do", "clientImei/toImportClientImei.do"};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertTrue(next(main, InfoViewActivity.class).getStringExtra("url").endsWith(urls[i]));
        }
        // Browsing history opens its own activity, not an info page.
        main.findViewById(R.id.ll_browsingHistory).performClick();
        next(main, PhoneBrowingHistory.class);
    }

    @Test
    public void aboutUsShowsTheApp() throws Exception {
        BaseActivity main = loginToMain();
        tap(main, 4);
        main.findViewById(R.id.ll_aboutus).performClick();
        AboutUs about = follow(main, AboutUs.class);
        // AboutUs hands its TextView to setContentView, so it is the first child of
        // android.R.id.content. The version shown there is 1.0.
        String text = ((TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
        assertTrue(text, text.startsWith("安徽B2B手机商城客户端\n版本 1.0"));
    }

    @Test
    public void loggedOutEntriesAskForLogin() throws Exception {
        BaseActivity main = loginToMain();
        tap(main, 4);
        // As a page's reLogin does; the mine tab shows it when the main screen comes back.
        MyApplication.getInstance().setUserId("");
        // Pause and resume go through the instrumentation, as leaving the screen and coming back
        // would.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idle();
        // Once logged out, the login row replaces the user row and the logout button is gone.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_user).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btn_logout).getVisibility());
        // Each entry, history included, and the login button open the login screen instead of
        // their own page.
        for (int id : new int[] {R.id.ll_myOrder, R.id.ll_addressList, R.id.ll_favor, R.id.ll_browsingHistory, R.id.btn_login}) {
            main.findViewById(id).performClick();
            next(main, LoginActivity.class);
        }
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        final BaseActivity main = loginToMain();
        tap(main, 4);
        // Logout answers asynchronously, so the test waits until the login screen is requested.
        main.findViewById(R.id.btn_logout).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        next(main, LoginActivity.class);
        // Afterwards the user id is empty, the main screen is finishing, the logged-out toast
        // shows, and the server log has a line starting with "logout ".
        assertEquals("", MyApplication.getInstance().getUserId());
        assertTrue(main.isFinishing());
        assertEquals("账号已退出", ShadowToast.getTextOfLatestToast());
        assertTrue(serverLog.toString(), serverLog.stream().anyMatch(line -> line.startsWith("logout ")));
    }
}
