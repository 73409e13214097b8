/*
 * Robolectric tests that drive the app's shopping screens end to end: searching, the phone list's
 * sort tabs and paging, the filter screen, adding to the cart and the browsing history. The static
 * helpers lay each list out at a fixed size so its rows exist as child views, then tap rows or
 * their cart icons and pick up the next started screen through follow. Tests chain these helpers
 * from the logged-in main screen that loginToMain returns. State carries across steps within a
 * test: the latest toast and dialog, static fields such as PhoneListAdapter.cartItems and
 * TabState.selectedTab, and the app's SQLite tables.
 */
package com.melrolix.anhuib2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrolix.anhuib2b.activity.InfoViewActivity;
import com.melrolix.anhuib2b.activity.LoginActivity;
import com.melrolix.anhuib2b.activity.PhoneBrowingHistory;
import com.melrolix.anhuib2b.activity.PhoneFilterActivity;
import com.melrolix.anhuib2b.activity.SearchActivity;
import com.melrolix.anhuib2b.activity.SearchPhoneListActivity;
import com.melrolix.anhuib2b.adapter.PhoneListAdapter;
import com.melrolix.anhuib2b.data.ProductItem;
import com.melrolix.anhuib2b.fragment.PhoneCartActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShoppingJobsTest extends AppTestBase {

    /** Lays a list out tall enough for every row to be visible, as the screen would draw it. */
    private static ListView laidOut(Activity activity, int listId) {
        // The 480 by 20000 exact size and the layout call make the list create a child view for
        // every row, so getChildAt returns non-null rows; 20000 pixels leaves room for the twelve
        // rows the paging test reaches.
        ListView list = (ListView) activity.findViewById(listId);
        // Requesting layout first makes the list rebuild its children from the adapter's current
        // contents, not from an earlier layout.
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list;
    }

    /** The product ids of the phone list's rows, top to bottom. */
    private static List<String> ids(Activity activity) {
        // The layout pass is not needed to read adapter items, but it keeps the list's children in
        // step with the ids the tests compare.
        ListView list = laidOut(activity, R.id.phone_listview);
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((ProductItem) list.getAdapter().getItem(i)).getProductId());
        }
        return ids;
    }

    private static String rowText(Activity activity, int listId, int row, int textId) {
        // Row indexes equal adapter positions only because the list is never scrolled, so its
        // first visible child is position 0.
        return ((TextView) laidOut(activity, listId).getChildAt(row).findViewById(textId)).getText().toString();
    }

    private static void tapRow(Activity activity, int listId, int row) {
        ListView list = laidOut(activity, listId);
        // The row index is passed as both the position and the id, so an item-click listener
        // reading either gets the same value.
        list.performItemClick(list.getChildAt(row), row, row);
    }

    private static void tapCart(Activity activity, int listId, int row) {
        // Clicks the row's cartcar icon instead of the row, which reaches the add-to-cart handler
        // without opening the detail screen.
        laidOut(activity, listId).getChildAt(row).findViewById(R.id.cartcar).performClick();
    }

    private static String toast() {
        // String.valueOf turns a missing toast into the text "null", so assertEquals and equals
        // inside waitFor compare without a NullPointerException.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Taps the home tab's search box and returns the search screen it opens. */
    private static SearchActivity openSearch(BaseActivity main) {
        main.findViewById(R.id.et_homesearch).performClick();
        return follow(main, SearchActivity.class);
    }

    /** Searches for the keyword and returns the phone list, its first page shown. */
    private static SearchPhoneListActivity search(BaseActivity main, String keyword) {
        // The search screen is opened fresh from the home tab on every call, so a test can run
        // several searches in turn.
        SearchActivity search = openSearch(main);
        ((EditText) search.findViewById(R.id.et_topsearch)).setText(keyword);
        search.findViewById(R.id.bt_topsearch).performClick();
        final SearchPhoneListActivity list = follow(search, SearchPhoneListActivity.class);
        // The list fills in asynchronously, so the helper waits for at least one row before
        // callers read ids or tap rows.
        waitFor(() -> count(list) > 0);
        return list;
    }

    private static int count(Activity list) {
        return ((ListView) list.findViewById(R.id.phone_listview)).getAdapter().getCount();
    }

    /** Scrolls the list to its end: the list laid out, its last row visible, the scroll at rest. */
    private static void scrollToEnd(SearchPhoneListActivity list) {
        ListView view = laidOut(list, R.id.phone_listview);
        // The assertion checks that the whole list fits on screen, so the idle event below happens
        // with the last row visible, as at the end of a real fling.
        assertEquals(view.getCount() - 1, view.getLastVisiblePosition());
        // The scroll listener is called directly because no real scrolling happens in the test;
        // Robolectric's shadow exposes the listener the screen registered.
        shadowOf(view).getOnScrollListener().onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static String detailUrl(Activity from) {
        InfoViewActivity page = follow(from, InfoViewActivity.class);
        // The title check makes sure the started page is the phone detail page before its url
        // extra is returned.
        assertEquals("手机详情", ((TextView) page.findViewById(R.id.tv_topbar_title)).getText().toString());
        return page.getIntent().getStringExtra("url");
    }

    /** Opens a main-screen tab and waits until its fragment shows the given view. */
    private static void openTab(BaseActivity main, int tabId, int viewId) {
        main.findViewById(tabId).performClick();
        // The tab's fragment appears asynchronously, so the wait checks both that the view exists
        // and that it is shown.
        waitFor(() -> main.findViewById(viewId) != null && main.findViewById(viewId).isShown());
    }

    /** On the filter screen, picks the option in the dialog of the row labelled attr. */
    private static void choose(PhoneFilterActivity filter, String attr, String option) {
        ListView rows = laidOut(filter, R.id.phonefilter_listview);
        // Every visible row whose label matches is tapped; the dialog read afterwards is the
        // latest one opened.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (attr.equals(((TextView) rows.getChildAt(i).findViewById(R.id.phonfilter_attr)).getText().toString())) {
                rows.getChildAt(i).findViewById(R.id.phonefilter_allattribute).performClick();
            }
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's title must equal the row label, which confirms the tap opened the expected
        // attribute's chooser.
        assertEquals(attr, String.valueOf(shadowOf(dialog).getTitle()));
        List<CharSequence> options = Arrays.asList(shadowOf(dialog).getItems());
        // Options are matched by their text, so the chosen option does not depend on its position
        // in the dialog.
        shadowOf(dialog).clickOnItem(options.indexOf(option));
    }

    private static PhoneFilterActivity openFilter(Activity from) {
        final PhoneFilterActivity filter = follow(from, PhoneFilterActivity.class);
        // The attribute rows load asynchronously; until the adapter is set there are no rows to
        // tap.
        waitFor(() -> ((ListView) filter.findViewById(R.id.phonefilter_listview)).getAdapter() != null);
        return filter;
    }

    /** Whether android_mobile_ahb2b.db's search_history holds the word for the account (false until readable). */
    private static boolean savedSearch(Activity activity, String word) {
        try {
            // The database is opened read-only on every call, so nothing is held open between
            // polls.
            SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("android_mobile_ahb2b.db").getPath(), null,
                    SQLiteDatabase.OPEN_READONLY);
            try {
                // The count must be exactly 1, so a missing row and a duplicate saved word both
                // give false.
                return DatabaseUtils.queryNumEntries(db, "search_history", "word=? and username=?", new String[] {word, ACCOUNT}) == 1;
            } finally {
                db.close();
            }
        } catch (RuntimeException notYetWritten) {
            return false;
        }
    }

    /** Opens the mine tab and its 浏览记录. */
    private static PhoneBrowingHistory openBrowsingHistory(BaseActivity main) {
        // The mine tab is the fifth pager; the wait ensures the history entry is on screen before
        // it is clicked.
        openTab(main, R.id.fifth_pager, R.id.ll_browsingHistory);
        main.findViewById(R.id.ll_browsingHistory).performClick();
        return follow(main, PhoneBrowingHistory.class);
    }

    @Test
    public void searchOpensTheListAndShowsViewedProducts() throws Exception {
        BaseActivity main = loginToMain();
        SearchPhoneListActivity list = search(main, "华为");
        // The 华为 search comes back in descending id order, so row 2 is product 10001.
        assertEquals(Arrays.asList("10003", "10002", "10001"), ids(list));
        tapRow(list, R.id.phone_listview, 2);
        // Opening the detail page is what records the viewed product that the search screen lists
        // below.
        detailUrl(list);

        SearchActivity search = openSearch(main);
        assertEquals(1, ((ListView) search.findViewById(R.id.lv_result_list)).getCount());
        assertEquals("华为 Mate 60 Pro 12GB+512GB", rowText(search, R.id.lv_result_list, 0, R.id.list_item_title));
        tapRow(search, R.id.lv_result_list, 0);
        // The recorded row links back to the product viewed from list row 2, id 10001.
        assertTrue(detailUrl(search).endsWith("product/detail.do?productId=10001"));

        search = openSearch(main);
        search.findViewById(R.id.bt_del).performClick();
        settle();
        // settle lets the delete run before the emptied list is counted.
        assertEquals(0, ((ListView) search.findViewById(R.id.lv_result_list)).getCount());
    }

    @Test
    public void emptySearchToastsAndKeywordIsSaved() throws Exception {
        BaseActivity main = loginToMain();
        SearchActivity search = openSearch(main);
        search.findViewById(R.id.bt_topsearch).performClick();
        assertEquals("搜索框内不能为空", toast());
        // No activity is started when the search box is empty.
        assertTrue(shadowOf(search).getNextStartedActivity() == null);

        search(main, "小米");
        // The keyword is written to search_history asynchronously, so the test polls the database
        // for it.
        waitFor(() -> savedSearch(main, "小米"));
    }

    @Test
    public void phoneListShowsRowsOpensDetailAndCart() throws Exception {
        BaseActivity main = loginToMain();
        SearchPhoneListActivity list = search(main, "小米");
        assertEquals("小米 Redmi 13C 128GB", rowText(list, R.id.phone_listview, 0, R.id.phonename));
        assertEquals("￥799.00", rowText(list, R.id.phone_listview, 0, R.id.phoneprice_new));

        tapRow(list, R.id.phone_listview, 0);
        assertTrue(detailUrl(list).endsWith("product/detail.do?productId=10006"));

        list = search(main, "小米");
        View filterButton = list.findViewById(R.id.phonelist_filter);
        ((ViewGroup) filterButton.getParent()).getChildAt(1).performClick();   // the cart icon beside 筛选
        final BaseActivity cart = follow(list, BaseActivity.class);
        // The cart is the main screen's fragment tagged "three"; the wait needs it to be both
        // attached and visible.
        waitFor(() -> cart.getSupportFragmentManager().findFragmentByTag("three") instanceof PhoneCartActivity
                && cart.getSupportFragmentManager().findFragmentByTag("three").isVisible());
        // TabState.selectedTab is a static field, so the main screen reads it to show the cart
        // tab.
        assertEquals(3, TabState.selectedTab);
    }

    @Test
    public void sortTabsGiveTheServersOrders() throws Exception {
        final SearchPhoneListActivity list = search(loginToMain(), "华为");
        assertEquals(Arrays.asList("10003", "10002", "10001"), ids(list));
        int[] tabs = {R.id.phonelist_pricecontainer, R.id.phonelist_salescontainer, R.id.phonelist_popularitycontainer,
                R.id.phonelist_register_datecontainer, R.id.phonelist_pricecontainer};
        String[][] orders = {{"10001", "10002", "10003"}, {"10003", "10001", "10002"}, {"10001", "10002", "10003"},
                {"10002", "10001", "10003"}, {"10003", "10002", "10001"}};
        for (int i = 0; i < tabs.length; i++) {
            list.findViewById(tabs[i]).performClick();
            final List<String> expected = Arrays.asList(orders[i]);
            // Each order is awaited before the next tab is tapped, because the list reloads
            // asynchronously after every tap.
            waitFor(() -> expected.equals(ids(list)));
        }
    }

    @Test
    public void scrollingLoadsPagesUntilTheTotal() throws Exception {
        BaseActivity main = loginToMain();
        final SearchPhoneListActivity list = search(main, "GB");
        // Pages hold 5 rows and the 'GB' search has 12 matches, so the loads go 5, then 10, then
        // 12.
        assertEquals(5, count(list));
        scrollToEnd(list);
        waitFor(() -> count(list) == 10);
        // The toast after the second page differs from the one after the last page, which is shown
        // once the total is reached.
        assertEquals("数据正在加载中...", toast());
        scrollToEnd(list);
        waitFor(() -> count(list) == 12);
        assertEquals("数据已经加载完毕！！", toast());
        // The twelve ids are the three pages joined in the server's order, with no row repeated.
        assertEquals(Arrays.asList("10006", "10011", "10003", "10005", "10012", "10002", "10009", "10004", "10010", "10008",
                "10001", "10007"), ids(list));
    }

    @Test
    public void pageAskedBeforeATabSwitchStaysOutOfTheNewOrder() throws Exception {
        final SearchPhoneListActivity list = search(loginToMain(), "GB");
        // Page 2 of the price order has been requested but its reply has not been applied.
        scrollToEnd(list);   // page 2 of the price order is under way
        list.findViewById(R.id.phonelist_salescontainer).performClick();
        settle();
        // After the switch the list holds only the first sales page; the late price page must not
        // be appended to it.
        assertEquals(Arrays.asList("10006", "10005", "10011", "10003", "10008"), ids(list));
        scrollToEnd(list);
        // The next scroll appends sales page 2, so the list grows from 5 to 10 rows in sales
        // order.
        waitFor(() -> count(list) != 5);
        assertEquals(Arrays.asList("10006", "10005", "10011", "10003", "10008", "10004", "10001", "10007", "10002", "10009"),
                ids(list));
    }

    @Test
    public void loggedOutRowTapAsksToLogIn() throws Exception {
        BaseActivity main = loginToMain();
        final SearchPhoneListActivity list = search(main, "华为");
        // An empty user id is what the row tap checks to decide the user is logged out.
        MyApplication.getInstance().setUserId("");   // as the mine tab's logout leaves it
        tapRow(list, R.id.phone_listview, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", String.valueOf(shadowOf(ask).getTitle()));
        // The positive button leads to the login screen, which may start after a delay, so the
        // test waits for it.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        follow(list, LoginActivity.class);
    }

    @Test
    public void addToCartFromTheRankingShowsTheCount() throws Exception {
        BaseActivity main = loginToMain();
        openTab(main, R.id.forth_pager, R.id.phonephb_listview);
        // The ranking list loads asynchronously; ten rows must be present before a row's cart icon
        // is tapped.
        waitFor(() -> ((ListView) main.findViewById(R.id.phonephb_listview)).getAdapter().getCount() == 10);
        tapCart(main, R.id.phonephb_listview, 0);
        TextView badge = (TextView) main.findViewById(R.id.cart_badge);
        waitFor(() -> "1".equals(badge.getText().toString()));
        assertEquals(View.VISIBLE, badge.getVisibility());
        tapCart(main, R.id.phonephb_listview, 0);
        // The second tap on the same row is rejected locally with a toast, and the badge stays at
        // 1.
        assertEquals("您已经添加过此商品了！", toast());
        // A different product is accepted, so the badge goes up to 2.
        tapCart(main, R.id.phonephb_listview, 1);
        waitFor(() -> "2".equals(badge.getText().toString()));
    }

    @Test
    public void productAddedTwiceIsRefusedWithTheServersMsg() throws Exception {
        BaseActivity main = loginToMain();
        SearchPhoneListActivity list = search(main, "华为");
        tapCart(list, R.id.phone_listview, 0);
        TextView badge = (TextView) main.findViewById(R.id.cart_badge);
        waitFor(() -> "1".equals(badge.getText().toString()));

        // Clearing the static cartItems list skips the local duplicate check, so the request
        // reaches the server.
        PhoneListAdapter.cartItems.clear();   // as in a new run of the app
        list = search(main, "华为");
        tapCart(list, R.id.phone_listview, 0);
        // The server's refusal message is shown as the toast, and the badge keeps its count of 1.
        waitFor(() -> "该商品已在购物车中".equals(toast()));
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void filterFromTheRankingListsMatchingPhones() throws Exception {
        BaseActivity main = loginToMain();
        openTab(main, R.id.forth_pager, R.id.phonephb_filter);
        // The ranking tab's filter button opens the same filter screen the phone list uses.
        main.findViewById(R.id.phonephb_filter).performClick();
        PhoneFilterActivity filter = openFilter(main);
        choose(filter, "品牌", "华为");
        ListView rows = laidOut(filter, R.id.phonefilter_listview);
        // Row 0 is the brand row and now shows the chosen option in place of its default text.
        assertEquals("华为", ((TextView) rows.getChildAt(0).findViewById(R.id.phonefilter_allattribute)).getText().toString());
        // The list reuses the chosen row's view for the other attribute, which shows its own 全部.
        TextView reused = (TextView) rows.getAdapter().getView(1, rows.getChildAt(0), rows).findViewById(R.id.phonefilter_allattribute);
        assertEquals("全部", reused.getText().toString());
        // The recycled view must also have its colour reset to 0xff666666, not just its text;
        // otherwise the second row would keep the first row's choice.
        assertEquals(0xff666666, reused.getCurrentTextColor());
        filter.findViewById(R.id.phonefilter_done).performClick();
        final SearchPhoneListActivity list = follow(filter, SearchPhoneListActivity.class);
        waitFor(() -> count(list) > 0);
        // Filtering by brand alone gives the same three 华为 ids as the keyword search, in the same
        // order.
        assertEquals(Arrays.asList("10003", "10002", "10001"), ids(list));
    }

    /** Taps the list's 筛选, lets choose() pick options, taps Done and hands the result back to the list. */
    private static void filterList(SearchPhoneListActivity list, String... attrOptions) {
        list.findViewById(R.id.phonelist_filter).performClick();
        PhoneFilterActivity filter = openFilter(list);
        // Arguments come in label and option pairs; an odd count would read past the end of the
        // array.
        for (int i = 0; i < attrOptions.length; i += 2) {
            choose(filter, attrOptions[i], attrOptions[i + 1]);
        }
        filter.findViewById(R.id.phonefilter_done).performClick();
        // Robolectric does not deliver the filter screen's result by itself, so it is handed to
        // the list by hand with the intent that started the filter.
        shadowOf(list).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

    @Test
    public void filterChoiceLimitsTheListAndAllSendsEmpty() throws Exception {
        final SearchPhoneListActivity list = search(loginToMain(), "GB");
        filterList(list, "品牌", "华为", "网络制式", "4G");
        // Brand 华为 combined with network 4G leaves only product 10003.
        waitFor(() -> Arrays.asList("10003").equals(ids(list)));
        // Picking 全部 for the brand after 华为 replaces the earlier choice, which clears the brand
        // filter.
        filterList(list, "品牌", "华为", "品牌", "全部");
        // With no filter the list shows the unfiltered 'GB' first page, the same first five ids as
        // in the paging test.
        waitFor(() -> Arrays.asList("10006", "10011", "10003", "10005", "10012").equals(ids(list)));
    }

    @Test
    public void browsingHistoryListsViewedProductsAndClears() throws Exception {
        BaseActivity main = loginToMain();
        // another user of the phone viewed the same product before; their row stays theirs
        ProductItem seen = new ProductItem("10009", "苹果 iPhone 13 128GB", "", "", "", "", "", "", "", "");
        // The seeded row belongs to another user id, so the logged-in account's history must not
        // show it.
        seen.setUserId("13900000000");
        MyApplication.getHistoryStore().insertProduct("phonebrowhis", seen);
        SearchPhoneListActivity list = search(main, "苹果");
        tapRow(list, R.id.phone_listview, 0);
        detailUrl(list);

        PhoneBrowingHistory history = openBrowsingHistory(main);
        // The history shows one row, the product this account viewed, even though the table also
        // holds the other user's row for the same product.
        assertEquals(1, ((ListView) history.findViewById(R.id.phonebrowinglistview)).getCount());
        assertEquals("苹果 iPhone 13 128GB", rowText(history, R.id.phonebrowinglistview, 0, R.id.phonename));
        tapRow(history, R.id.phonebrowinglistview, 0);
        assertTrue(detailUrl(history).endsWith("product/detail.do?productId=10009"));

        // Clearing removes only this account's rows.
        history.findViewById(R.id.phonebrowing_clear).performClick();
        settle();
        assertEquals(0, ((ListView) history.findViewById(R.id.phonebrowinglistview)).getCount());
        // One row remains in phonebrowhis: the other user's seeded entry.
        assertEquals(1, DatabaseUtils.queryNumEntries(MyApplication.getHistoryStore().getReadableDatabase(), "phonebrowhis"));
    }
}
