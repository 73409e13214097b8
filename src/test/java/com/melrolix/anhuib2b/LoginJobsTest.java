/*
 * Runs the login screen end to end against the ShopServer. It covers a successful service-password
 * login and the home content it loads, and the order in which form checks refuse incomplete input.
 * It also covers the server's refusal text, a request that fails because the server is down, the
 * random-password path read back from the server log, the update dialogs and the dealer login
 * link. The version cases restart the server on an edited copy of its data file.
 */
package com.melrolix.anhuib2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrolix.anhuib2b.activity.InfoViewActivity;
import com.melrolix.anhuib2b.activity.LoginActivity;
import com.melrolix.anhuib2b.activity.LoginInfoViewActivity;
import com.melrolix.anhuib2b.constant.Constants;
import com.melrolix.anhuib2b.view.CheckCodeView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

public class LoginJobsTest extends AppTestBase {

    /**
     * Returns an empty string while the error label is hidden, so callers can wait for any text to
     * appear and then compare it.
     */
    private static String error(LoginActivity login) {
        TextView error = (TextView) login.findViewById(R.id.tv_loginerr);
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : "";
    }

    /** Restarts the stand-in server on a copy of its data with the given version settings. */
    private void serveVersion(String version, String force) throws Exception {
        // Stops the server the base class started. The new one goes into the same field, so
        // stopServer still stops it after the test.
        server.stop();
        String data = new String(Files.readAllBytes(new File("stubs/server/shop-data.txt").toPath()), StandardCharsets.UTF_8);
        // Plain text replacement of every occurrence: "version=1.0" becomes, for example,
        // "version=1.0.1", and "isForceUpdate=N" becomes "isForceUpdate=Y". Without those exact
        // strings in the file, the copy is served unchanged.
        data = data.replace("version=1.0", "version=" + version).replace("isForceUpdate=N", "isForceUpdate=" + force);
        File copy = File.createTempFile("shop-data", ".txt");
        // The copy is deleted when the JVM exits, not when the test ends.
        copy.deleteOnExit();
        Files.write(copy.toPath(), data.getBytes(StandardCharsets.UTF_8));
        server = new ShopServer(copy);
        server.start();
    }

    @Test
    public void loginReachesMainScreenWithHomeContent() throws Exception {
        BaseActivity main = loginToMain();
        // A successful login stores the account as the user id and saves a check code preference.
        // The home request leaves its JSON cached in the files directory under homejson.
        assertEquals(ACCOUNT, MyApplication.getInstance().getUserId());
        assertFalse(MyApplication.getPrefs().getString(Constants.checkCode).isEmpty());
        assertTrue(new File(main.getFilesDir(), "homejson").exists());
        TextView notice = (TextView) main.findViewById(R.id.tv_notice);
        assertEquals("关于春节期间发货安排的通知", notice.getText().toString());
        LinearLayout groups = (LinearLayout) main.findViewById(R.id.lv_adlist);
        // The two ad groups in the server data give two child rows, and the first carries the
        // hot-recommendation heading.
        assertEquals(2, groups.getChildCount());
        assertEquals("热销推荐", ((TextView) groups.getChildAt(0).findViewById(R.id.list_item_title)).getText().toString());
    }

    @Test
    public void incompleteFormsAreToastedAndNotSent() throws Exception {
        LoginActivity login = (LoginActivity) startLauncher();
        // Each click fills one more field. The toasts show the order of the checks: account, then
        // the password of the selected mode, then whether a check code is there, then whether it
        // is right.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.et_sn)).setText(ACCOUNT);
        login.findViewById(R.id.btn_login).performClick();
        // The random-password mode is the default, so its field is asked for before any mode is
        // chosen.
        assertEquals("请输入随机密码", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.rg_pswd_type_a).performClick();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入服务密码", ShadowToast.getTextOfLatestToast());

        typePassword(login, R.id.text_pswd, PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_checkcode)).setText(CheckCodeView.getInstance().code + "x");
        // One appended character makes the entry longer than the four characters drawn.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());

        // settle rather than waitFor, since the point is that nothing follows: no screen opens and
        // the user id stays empty.
        settle();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", MyApplication.getInstance().getUserId());
    }

    @Test
    public void refusedLoginShowsTheServersDesc() throws Exception {
        final LoginActivity login = (LoginActivity) startLauncher();
        // A known account with the wrong service password; the label must show the server's own
        // desc text.
        submitLogin(login, ACCOUNT, "000000");
        waitFor(() -> !error(login).isEmpty());
        assertEquals("账号或密码错误", error(login));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void failedRequestShowsLoginFailure() throws Exception {
        final LoginActivity login = (LoginActivity) startLauncher();
        // With the server stopped before submitting, the request itself fails. The screen then
        // shows a fixed message, not a server desc.
        server.stop();
        submitLogin(login, ACCOUNT, PASSWORD);
        waitFor(() -> !error(login).isEmpty());
        assertEquals("登录请求失败", error(login));
    }

    @Test
    public void randomPasswordIsSentAndLogsIn() throws Exception {
        final LoginActivity login = (LoginActivity) startLauncher();
        ((EditText) login.findViewById(R.id.et_sn)).setText(ACCOUNT);
        // With an account filled in, tapping the link asks the server for a password. The success
        // toast signals that the server has also logged it.
        login.findViewById(R.id.tv_pswd_random).performClick();
        waitFor(() -> "随机密码已发送，请注意查收".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        String sent = null;
        // The server logs each password as "random password for <account>: <password>". The text
        // after the last space is the password, and the last matching line wins if there are
        // several.
        for (String line : serverLog) {
            if (line.startsWith("random password for " + ACCOUNT + ": ")) {
                sent = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        // Typed into the random-password field, the default mode, so no mode button is clicked.
        typePassword(login, R.id.text_pswd_random, sent);
        ((EditText) login.findViewById(R.id.et_checkcode)).setText(CheckCodeView.getInstance().code);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        follow(login, BaseActivity.class);
        assertEquals(ACCOUNT, MyApplication.getInstance().getUserId());
    }

    @Test
    public void newerForcedVersionOffersTheUpdate() throws Exception {
        // the app is 1.0; versions compare part by part, so a three-part 1.0.1 is newer
        serveVersion("1.0.1", "Y");
        // First launch: the update dialog lists the server's update content, and "later" closes
        // it.
        startLauncher();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("修复已知问题\n优化首页加载速度\n新增手机排行榜\n", ((TextView) update.findViewById(R.id.update_content)).getText().toString());
        update.findViewById(R.id.update_later).performClick();
        assertFalse(update.isShowing());

        startLauncher();
        // The second launch must show a new dialog object, not the one just dismissed.
        waitFor(() -> ShadowDialog.getLatestDialog() != update && ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.update_now).performClick();
        // "Update now" shows the version update hint at once, before the download ends.
        assertEquals(View.VISIBLE, LoginActivity.versionUpdateHint.getVisibility());
        // The download ends in an alert offering to install. Its message is read through the
        // shadow because AlertDialog has no public message getter.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "新版本下载完成，是否立即安装？".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(install.isShowing());

        // the web login screen asks too
        Robolectric.buildActivity(LoginInfoViewActivity.class).setup();
        // Any dialog newer than the install alert counts as the web login screen's own update
        // prompt.
        waitFor(() -> ShadowDialog.getLatestDialog() != install && ShadowDialog.getLatestDialog() != null);
    }

    @Test
    public void currentOrUnforcedVersionShowsNoDialog() throws Exception {
        // With the data file unchanged, the server reports the same version as the app, and no
        // dialog appears. settle gives the check time to answer before asserting that none
        // appeared.
        startLauncher();
        settle();
        assertNull(ShadowDialog.getLatestDialog());
        // A newer version that is not forced shows no dialog either. Together with the test above,
        // only a newer forced version raises the dialog.
        serveVersion("2.0", "N");
        startLauncher();
        settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void dealerLoginLinkOpensItsPage() throws Exception {
        LoginActivity login = (LoginActivity) startLauncher();
        // The link opens the info page on a URL ending in an empty token value, under the
        // dealer-login title.
        login.findViewById(R.id.tv_login_1).performClick();
        InfoViewActivity page = follow(login, InfoViewActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.infoview)).getLastLoadedUrl();
        assertEquals("http://portal.example/b2b/client/clientImei/toPLogin.do?token=", url);
        assertEquals("批销商登录", ((TextView) page.findViewById(R.id.tv_topbar_title)).getText().toString());
    }
}
