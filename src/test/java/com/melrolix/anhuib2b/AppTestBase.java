/*
 * Base of the Robolectric UI tests. Before each test it resets app statics, hooks a handler into
 * the ShopServer logger and starts a ShopServer on the data file; after the test it stops the
 * server and unhooks the handler. The static helpers work only through views and started intents.
 * startLauncher opens the first screen, submitLogin fills and sends the form, waitFor and settle
 * run the main looper so answers are delivered, and follow builds whatever activity was requested.
 * loginToMain chains these helpers into one login.
 */
package com.melrolix.anhuib2b;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.melrolix.anhuib2b.activity.LoginActivity;
import com.melrolix.anhuib2b.adapter.PhoneListAdapter;
import com.melrolix.anhuib2b.constant.GlobalState;
import com.melrolix.anhuib2b.view.CheckCodeView;
import com.melrolix.anhuib2b.view.PasswordView;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ShopServer;

/**
 * Starts the stand-in shop server for each test and drives the app as a user would: from the
 * launcher, through the screens the app itself opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Must match an [account] entry in the server data file. The refused-login test relies on
     * another password failing for this account.
     */
    public static final String ACCOUNT = "13800000000";
    public static final String PASSWORD = "123456";

    protected ShopServer server;
    /** What the stand-in server logs during the test (it logs random passwords and logouts). */
    protected final List<String> serverLog = new CopyOnWriteArrayList<String>();
    /**
     * Keeps only getMessage(), the raw message text, which is what the tests search with
     * startsWith.
     */
    private final Handler logCapture = new Handler() {
        @Override
        public void publish(LogRecord record) {
            serverLog.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @Before
    public void startServer() {
        // The app keeps these in statics, which outlive one test in the same JVM.
        TabState.selectedTab = 0;
        PhoneListAdapter.cartItems.clear();
        GlobalState.defaultPageIndex = GlobalState.priceDownPageIndex = GlobalState.salesPageIndex = 1;
        GlobalState.popularityPageIndex = GlobalState.registerDatePageIndex = 1;
        MyApplication.historyStore = null;
        // Attached before start() so that messages logged while the server starts are captured as
        // well.
        Logger.getLogger("ShopServer").addHandler(logCapture);
        // Each test gets a new server on the shared data file. serveVersion swaps this field for a
        // server on an edited copy.
        server = new ShopServer(new File("stubs/server/shop-data.txt"));
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
        // The logger is global to the JVM. Left attached, this test's handler would go on
        // collecting later tests' messages.
        Logger.getLogger("ShopServer").removeHandler(logCapture);
    }

    /** Runs the main looper, where the app's requests answer, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // The condition is tested after every idle pass, so even one that is already true costs
        // one pass. After 15 s the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // idle() runs only what is already posted to the main looper, so the sleep gives
                // other work time to finish and post its result.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the requests that are under way answer. */
    public static void settle() {
        // A fixed 700 ms, about 35 idle passes, with no condition. Tests use it when checking that
        // something did not happen, where a waitFor would never return.
        long end = System.currentTimeMillis() + 700;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the activity the manifest names as the launcher. */
    public static Activity startLauncher() throws ClassNotFoundException {
        MyApplication app = MyApplication.getInstance();
        // Resolves the activity the manifest declares as MAIN/LAUNCHER instead of naming one. A
        // manifest without such an activity gives a null intent and a NullPointerException on the
        // next line.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, post-create and resume and makes the window visible, so
        // views can be clicked at once.
        return Robolectric.buildActivity(cls, launch).setup().get();
    }

    /** Starts the activity that the given one asked to start, as Android would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity can be followed only once. loginToMain waits with peekNextStartedActivity so
        // that waiting does not use the intent up.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        // On failure the message is the class that was actually started.
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(expected.getName()));
        // Built with the recorded intent, so its extras arrive exactly as the app set them.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Types a password on the shuffled keypad that tapping the given password field opens. */
    public static void typePassword(LoginActivity login, int fieldId, String digits) {
        // Clicking the field opens the keypad in a popup, which the shadow application records as
        // the latest popup window.
        login.findViewById(fieldId).performClick();
        PopupWindow popup = shadowOf(login.getApplication()).getLatestPopupWindow();
        PasswordView passwordView = (PasswordView) popup.getContentView().findViewById(R.id.pwd_view);
        // The keys come in shuffled order, so each digit's position is looked up by the adapter
        // item's "name" entry. For example, if key "5" sits at position 7, typing 5 clicks
        // position 7.
        GridView grid = passwordView.getVirtualKeyboardView().getGridView();
        for (char digit : digits.toCharArray()) {
            // A digit with no matching key is skipped without error.
            for (int position = 0; position < grid.getAdapter().getCount(); position++) {
                Map<?, ?> key = (Map<?, ?>) grid.getAdapter().getItem(position);
                if (String.valueOf(digit).equals(key.get("name"))) {
                    // The view argument is null; only the position and id reach the grid's item
                    // click listener.
                    grid.performItemClick((View) null, position, position);
                    break;
                }
            }
        }
        popup.dismiss();
    }

    /** Fills the login form with a service password and the check code shown, and taps login. */
    public static void submitLogin(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_sn)).setText(account);
        // Selects the service-password mode first. Otherwise the form stays in its default
        // random-password mode and asks for that field instead.
        login.findViewById(R.id.rg_pswd_type_a).performClick();
        typePassword(login, R.id.text_pswd, password);
        ((EditText) login.findViewById(R.id.et_checkcode)).setText(CheckCodeView.getInstance().code);
        // The check code comes from the CheckCodeView singleton, which holds the text of the last
        // picture drawn. It matches unless the picture is redrawn between reading it and this
        // click.
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Logs in from the launcher and returns the main screen the login opens. */
    public static BaseActivity loginToMain() throws ClassNotFoundException {
        final LoginActivity login = (LoginActivity) startLauncher();
        submitLogin(login, ACCOUNT, PASSWORD);
        // The login answer arrives asynchronously; peek leaves the intent in place for follow to
        // consume.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return follow(login, BaseActivity.class);
    }
}
