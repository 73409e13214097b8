/*
 * Robolectric tests of the app's web screens: product detail pages reached from the ranking tab or
 * the home grid, the JavaScript bridge those pages call, and the web login. The helpers find the
 * WebView by R.id.infoview and the bridge through the shadow WebView. They replay onPageFinished
 * by hand, because Robolectric's WebView records loadUrl calls without loading pages or calling
 * its client back. Tests share state through MyApplication (the token in prefs, the user id and
 * the HTTP client), so each test logs in or builds its login screen before tapping anything.
 */
package com.melrolix.anhuib2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melrolix.anhuib2b.activity.InfoViewActivity;
import com.melrolix.anhuib2b.activity.LoginActivity;
import com.melrolix.anhuib2b.activity.LoginInfoViewActivity;
import com.melrolix.anhuib2b.constant.Constants;
import com.melrolix.anhuib2b.data.ProductItem;
import com.melrolix.anhuib2b.webbridge.JsBridge;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class WebJobsTest extends AppTestBase {

    private static final String DETAIL = "/b2b/client/product/detail.do?productId=";

    private static WebView web(Activity a) {
        return (WebView) a.findViewById(R.id.infoview);
    }

    private static JsBridge bridge(Activity a) {
        // Gives null if the page never registered an interface named "js_invoke", and then the
        // first bridge call in a test throws.
        return (JsBridge) shadowOf(web(a)).getJavascriptInterface("js_invoke");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static String token() {
        // Tests compare loaded URLs against this value, so it must be read after login has stored
        // it.
        return MyApplication.getPrefs().getString(Constants.checkCode);
    }

    /** What a loaded page reports back to its WebViewClient. */
    private static void pageFinished(Activity a) {
        // Passes the last loaded URL, so what the screen does after a load depends on which URL it
        // loaded last.
        shadowOf(web(a)).getWebViewClient().onPageFinished(web(a), shadowOf(web(a)).getLastLoadedUrl());
    }

    private static boolean highlighted(BaseActivity main, int labelId) {
        return ((TextView) main.findViewById(labelId)).getCurrentTextColor() == main.getResources().getColor(R.color.bottombar_text_selected);
    }

    /** Puts a product into the session's cart, as the app's add-to-cart request does. */
    private static void addToCart(String productId) {
        // The reply comes back asynchronously, so it is kept in an AtomicReference and polled
        // below.
        final AtomicReference<String> answer = new AtomicReference<String>();
        RequestParams params = new RequestParams();
        params.put("productId", productId);
        // Uses the app's own client, so the request carries the app's session, and the item shows
        // up in the count the screens fetch later.
        MyApplication.getHttpClient().post("http://b2b.example/b2b/client/cart/addShopCart.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                answer.set(content);
            }
        });
        // Only onSuccess sets the answer, so a failed request never ends this wait.
        waitFor(() -> answer.get() != null);
        assertTrue(answer.get(), answer.get().contains("加入购物车成功"));
    }

    /** Taps the first row of the ranking tab; returns the tapped product's id. */
    private static String tapFirstRankingRow(BaseActivity main) {
        main.findViewById(R.id.forth_pager).performClick();
        // The list exists only once the tab's content is built, and it fills after its data
        // arrives, so both conditions are awaited, null check first.
        waitFor(() -> main.findViewById(R.id.phonephb_listview) != null
                && ((ListView) main.findViewById(R.id.phonephb_listview)).getAdapter().getCount() > 0);
        ListView list = (ListView) main.findViewById(R.id.phonephb_listview);
        list.performItemClick(null, 0, 0);
        // Read from the same adapter position that was tapped, so callers can build the exact URL
        // the detail page should load.
        return ((ProductItem) list.getAdapter().getItem(0)).getProductId();
    }

    /** Taps the first cell of the home screen's first product group. */
    private static ActivityController<InfoViewActivity> openFromHomeGrid(BaseActivity main) {
        // Child 0 of lv_adlist is the first product group; its grid cells are filled later, hence
        // the wait below.
        ViewGroup grid = (ViewGroup) ((LinearLayout) main.findViewById(R.id.lv_adlist)).getChildAt(0).findViewById(R.id.ad_listitem_grid);
        waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        // getNextStartedActivity removes the intent the tap started; the controller is returned so
        // a test can pause and resume the page.
        return Robolectric.buildActivity(InfoViewActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static InfoViewActivity detailFromRanking(BaseActivity main) {
        tapFirstRankingRow(main);
        return follow(main, InfoViewActivity.class);
    }

    // ---------------------------------------------------------------- job 17

    @Test
    public void detailPageLoadsWithTokenAndLeadsBackOrToTheCart() throws Exception {
        BaseActivity main = loginToMain();
        String id = tapFirstRankingRow(main);
        InfoViewActivity page = follow(main, InfoViewActivity.class);
        assertEquals("http://b2b.example" + DETAIL + id + "&token=" + token(), shadowOf(web(page)).getLastLoadedUrl());
        // An empty token would still match the URL above (ending in "&token="), so it is ruled out
        // separately.
        assertFalse(token().isEmpty());
        assertEquals("手机详情", text(page, R.id.tv_topbar_title));
        pageFinished(page);
        assertEquals(View.VISIBLE, visibility(page, R.id.iv_shopcart));

        // the page navigates on to another page
        shadowOf(web(page)).pushEntryToHistory(shadowOf(web(page)).getLastLoadedUrl());
        // Two history entries let the WebView go back, so the back button steps back in the page
        // instead of closing it.
        shadowOf(web(page)).pushEntryToHistory("http://b2b.example/b2b/client/product/comments.do");
        page.findViewById(R.id.iv_back).performClick();
        assertEquals(1, shadowOf(web(page)).getGoBackInvocations());
        assertFalse(page.isFinishing());

        // The cart icon closes the page and opens the main screen with the cart tab's label
        // selected and the home tab's label not.
        page.findViewById(R.id.iv_shopcart).performClick();
        assertTrue(page.isFinishing());
        BaseActivity cartTab = follow(page, BaseActivity.class);
        assertTrue(highlighted(cartTab, R.id.thread_pager_tv));
        assertFalse(highlighted(cartTab, R.id.first_pager_tv));
    }

    @Test
    public void tokenJoinsTheUrlWithQuestionMarkOrAmpersand() throws Exception {
        BaseActivity main = loginToMain();
        InfoViewActivity detail = openFromHomeGrid(main).get();
        assertEquals("http://shop.example" + DETAIL + "10005&token=" + token(), shadowOf(web(detail)).getLastLoadedUrl());

        LoginActivity login = (LoginActivity) startLauncher();
        // tv_login_1 opens the dealer login page, whose URL has no query yet, so the token is
        // joined with "?" instead.
        login.findViewById(R.id.tv_login_1).performClick();
        InfoViewActivity dealer = follow(login, InfoViewActivity.class);
        assertEquals("http://portal.example/b2b/client/clientImei/toPLogin.do?token=" + token(), shadowOf(web(dealer)).getLastLoadedUrl());
        assertEquals("批销商登录", text(dealer, R.id.tv_topbar_title));
        dealer.findViewById(R.id.iv_back).performClick();
        assertTrue(dealer.isFinishing());
    }

    @Test
    public void cartCountFromTheServerShowsOnDetailPagesOnly() throws Exception {
        BaseActivity main = loginToMain();
        ActivityController<InfoViewActivity> controller = openFromHomeGrid(main);
        InfoViewActivity detail = controller.get();
        // After the page's first count request, an empty cart leaves the count hidden.
        settle();
        assertEquals(View.GONE, visibility(detail, R.id.tv_count));

        addToCart("10001");
        // The count changes to 1 only after the page is paused and resumed, so resuming is what
        // refreshes it.
        controller.pause().resume();
        waitFor(() -> "1".equals(text(detail, R.id.tv_count)));
        assertEquals(View.VISIBLE, visibility(detail, R.id.tv_count));
        pageFinished(detail);
        // Runs anything onPageFinished left queued on the main thread before the views are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, visibility(detail, R.id.tv_count));
        assertEquals(View.VISIBLE, visibility(detail, R.id.iv_shopcart));

        // a product group's page (热销推荐) is opened with the cart too, but is no detail page
        ((LinearLayout) main.findViewById(R.id.lv_adlist)).getChildAt(0).performClick();
        InfoViewActivity group = follow(main, InfoViewActivity.class);
        assertEquals("热销推荐", text(group, R.id.tv_topbar_title));
        waitFor(() -> "1".equals(text(group, R.id.tv_count)));
        pageFinished(group);
        shadowOf(Looper.getMainLooper()).idle();
        // The count arrived as it did on the detail page, yet after the load both views are
        // hidden, so the loaded URL, not the count, decides whether they show.
        assertEquals(View.GONE, visibility(group, R.id.tv_count));
        assertEquals(View.GONE, visibility(group, R.id.iv_shopcart));
    }

    // ---------------------------------------------------------------- job 18

    @Test
    public void pageSetsTitleAndCartCountThroughTheBridge() throws Exception {
        BaseActivity main = loginToMain();
        InfoViewActivity page = detailFromRanking(main);
        settle();
        // Bridge methods are called straight from the test, as the page's script would call them;
        // each call is followed by idling the main looper, where their view changes land.
        JsBridge bridge = bridge(page);

        bridge.setTitle("商品评价");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("商品评价", text(page, R.id.tv_topbar_title));
        // An empty title leaves the previous title in place.
        bridge.setTitle("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("商品评价", text(page, R.id.tv_topbar_title));

        bridge.setCartCount("3");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", text(page, R.id.tv_count));
        assertEquals(View.VISIBLE, visibility(page, R.id.tv_count));
        // The count also reaches the main screen that is still running beneath, on its cart_badge.
        assertEquals("3", text(main, R.id.cart_badge));
        assertEquals(View.VISIBLE, visibility(main, R.id.cart_badge));

        // A count of "0" hides the count on both screens rather than showing 0.
        bridge.setCartCount("0");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, visibility(page, R.id.tv_count));
        assertEquals(View.GONE, visibility(main, R.id.cart_badge));

        // The cookie is set for portal.example at once, with no looper idle needed.
        bridge.onGetCookieList("SHOPSESSION=abc");
        assertEquals("SHOPSESSION=abc", CookieManager.getInstance().getCookie("http://portal.example/"));
    }

    @Test
    public void scanResultReachesThePageQuoted() throws Exception {
        BaseActivity main = loginToMain();
        InfoViewActivity page = detailFromRanking(main);
        // The bridge starts the scanner for a result; the test then runs that same intent itself.
        bridge(page).startScanCode();
        Intent scan = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The field is child 0 and OK is child 1 of the scanner's layout; the typed code holds a
        // double quote to test escaping.
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("6901234\"567");
        form.getChildAt(1).performClick();
        assertTrue(scanner.isFinishing());

        // Hands the scanner's result code and intent back to the page, as the system would.
        shadowOf(page).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // The quote in 6901234"567 comes back escaped as \", so the page gets
        // javascript:scanningCallBack("6901234\"567") with its string literal intact.
        assertEquals("javascript:scanningCallBack(\"6901234\\\"567\")", shadowOf(web(page)).getLastLoadedUrl());
    }

    @Test
    public void reLoginClearsTheUserAndOpensLogin() throws Exception {
        BaseActivity main = loginToMain();
        InfoViewActivity page = detailFromRanking(main);
        // Clears the stored user id to "" and starts LoginActivity, which follow then expects.
        bridge(page).reLogin("{}");
        assertEquals("", MyApplication.getInstance().getUserId());
        follow(page, LoginActivity.class);
    }

    @Test
    public void backToCartAndHomeOpenTheMainScreenOnTheirTabs() throws Exception {
        BaseActivity main = loginToMain();
        InfoViewActivity page = detailFromRanking(main);
        bridge(page).backToCart();
        BaseActivity cart = follow(page, BaseActivity.class);
        assertTrue(highlighted(cart, R.id.thread_pager_tv));

        bridge(page).backToHome();
        BaseActivity home = follow(page, BaseActivity.class);
        assertTrue(highlighted(home, R.id.first_pager_tv));
        assertFalse(highlighted(home, R.id.thread_pager_tv));
    }

    // ---------------------------------------------------------------- job 19

    @Test
    public void webLoginOpensTheMainScreen() throws Exception {
        // There is no saved home data yet, so the homejson file found afterwards must come from
        // this login.
        assertFalse(new File(MyApplication.getInstance().getFilesDir(), "homejson").exists());
        LoginInfoViewActivity login = Robolectric.buildActivity(LoginInfoViewActivity.class).setup().get();
        assertEquals("http://portal.example/b2b/portal/interface/login.do", shadowOf(web(login)).getLastLoadedUrl());

        // Plays the page reporting a successful logon for ACCOUNT; the main screen starts only
        // after asynchronous work, hence the wait, and peek leaves the intent in place for follow.
        bridge(login).onlogonResult(ACCOUNT);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        BaseActivity main = follow(login, BaseActivity.class);
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.bannerpointgroup)).getChildCount());
        assertTrue(login.isFinishing());
        // Expects the dialog shown while logging in to be closed by now; if no dialog was ever
        // shown, getLatestDialog gives null and this line throws.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(ACCOUNT, MyApplication.getInstance().getUserId());
        assertTrue(new File(login.getFilesDir(), "homejson").exists());
    }

    @Test
    public void emptyLogonResultClosesTheWebLogin() throws Exception {
        LoginInfoViewActivity login = Robolectric.buildActivity(LoginInfoViewActivity.class).setup().get();
        // An empty result closes the web login and, even after pending work settles, opens
        // nothing.
        bridge(login).onlogonResult("");
        assertTrue(login.isFinishing());
        settle();
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
