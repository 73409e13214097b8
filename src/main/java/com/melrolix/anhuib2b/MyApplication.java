/*
 * Application singleton that builds process-wide helpers in onCreate: the async HTTP client, the
 * preferences helper and the storage directories. Static accessors hand these out. It also copies
 * login cookies into the WebView cookie store, keeps a registry of activities that can be finished
 * together, and records the user id that decides whether someone is logged in. Most static methods
 * use instance, so they rely on onCreate having run first.
 */
package com.melrolix.anhuib2b;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.loopj.android.http.AsyncHttpClient;
import com.melrolix.anhuib2b.db.PhoneInfoDbHelper;
import com.melrolix.anhuib2b.helper.PrefsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.HttpClient;
import org.apache.http.cookie.Cookie;

public class MyApplication extends Application {

    /**
     * Null until onCreate creates it, so getHttpClient and getApacheClient return or dereference
     * null before then.
     */
    private static AsyncHttpClient httpClient;
    private static PrefsHelper prefs;

    private static MyApplication instance;

    private static String cookieValue;
    public static Activity currentActivity;
    public static String token = "";
    private static String cachedText = "";

    /**
     * Registry keyed by caller-chosen strings. Registering under an existing key replaces the
     * earlier activity.
     */
    private static Map<String, Activity> activityMap = new HashMap<String, Activity>();
    private String userId = "";

    public static String appKey = null;
    private static List<Cookie> cookies = new ArrayList<Cookie>();


    public static PhoneInfoDbHelper historyStore = null;

    public static AsyncHttpClient getHttpClient() {
        return httpClient;
    }

    public static void syncCookie(String cookieStr){
        cookieValue = cookieStr;
        // Needs instance, so this must run after onCreate.
        CookieSyncManager.createInstance(instance);
        CookieSyncManager cookieSyncManager = CookieSyncManager.getInstance();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Clears every WebView cookie first, so afterwards only the given string is stored for the
        // fixed host.
        cookieManager.removeAllCookie();//清理原有cookie
        cookieManager.setCookie("portal.example",cookieStr);
        cookieSyncManager.sync();
        Log.i("app","登录后的CookieManager cookie:"+cookieManager.hasCookies());
    }

    public static void registerActivity(String key, Activity acti) {
        activityMap.put(key, acti);
    }

    public static HttpClient getApacheClient() {
        return getHttpClient().getHttpClient();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static PrefsHelper getPrefs() {
        return prefs;
    }

    public static void setCookieList(List<Cookie> cks) {
        cookies = cks;
    }

    public static void syncCookieList() {
        CookieSyncManager.createInstance(instance);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();// 先删除原有的cookie
        for (int i = 0; i < getCookieList().size(); i++) {
            Cookie ck = getCookieList().get(i);
            // Each cookie becomes a single header-style string. For example, name sid, value 42
            // and domain d give "sid=42; domain=d".
            String cookieStr = ck.getName() + "=" + ck.getValue() + "; domain=" + ck.getDomain();
            cookieManager.setCookie("portal.example", cookieStr);
        }
        CookieSyncManager.getInstance().sync();
        Log.i("app","登录后的CookieManager cookie:"+cookieManager.hasCookies());
    }

    public static void finishAllActivities() {
        Set<String> names = activityMap.keySet();
        for (String key : names) {
            Activity acti = activityMap.get(key);
            if (acti != null && !acti.isFinishing()) {
                acti.finish();
            }
        }
        // The map is emptied after the loop, so registered activities are dropped even if they
        // were already finishing.
        activityMap.clear();
    }

    public static PhoneInfoDbHelper getHistoryStore() {
        if (historyStore == null) {
            historyStore = new PhoneInfoDbHelper(instance);
        }
        // Both createTable calls run on every call, not only when the helper is first created.
        historyStore.createTable("phonebrowhis");
        historyStore.createTable("phonesearchhis");//新建表phonesearchhis
        return historyStore;
    }


    public static String getVersionName() {
        try {
            PackageInfo info = instance.getPackageManager().getPackageInfo(
                    instance.getPackageName(), 0);
            return info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns an empty string if the package lookup fails.
            return "";
        }
    }

    public static List<Cookie> getCookieList() {
        return cookies;
    }

    private void ensureStorageDirs() {
        // Directories are created only when external storage is mounted. Otherwise nothing is
        // created.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            File photoDir = new File(Environment.getExternalStorageDirectory() + "/WD/WDPhoto");
            File audioDir = new File(Environment.getExternalStorageDirectory() + "/WD/WDAudio");

            if (!photoDir.exists()) {
                photoDir.mkdirs();
            }

            if (!audioDir.exists()) {
                audioDir.mkdirs();
            }

        }

    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isLoggedIn() {
        // A null or empty userId both count as logged out.
        return !TextUtils.isEmpty(userId);
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        httpClient = new AsyncHttpClient();
        // Request timeout of 22000 milliseconds.
        httpClient.setTimeout(22000);

        prefs = new PrefsHelper(instance);

        ensureStorageDirs();

    }
}
