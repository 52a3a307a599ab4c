/*
 * Tests the recharge, recharge-success, settings and recommend screens and the DownloadUtils
 * helper under Robolectric, against the base class's server. Screens are either built directly or
 * reached through open(), which clicks an entry on MainActivity and builds the target from the
 * intent it sent, so the entry's wiring is checked too. Dialogs are read through ShadowDialog's
 * latest dialog, and views are found by their visible text. A @Before hook empties FileProvider's
 * static path cache so each test resolves file URIs against its own folders. Tests that swap the
 * HTTP client restore it in finally.
 */
package com.lorletro.steel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.lorletro.steel.activity.*;
import com.lorletro.steel.model.MyfragmentRefreshEve;
import com.lorletro.steel.utils.DownloadUtils;
import com.lorletro.steel.utils.PreferenceUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Money and settings: recharge and its success screen, settings, recommend and DownloadUtils. */
public class MoneySettingsTest extends ShopTestBase {

    /**
     * Supplies the cache folder, system services, and the shadow's queues of started activities
     * and popups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The billing answers paid (only here, on the paid test). */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        /**
         * Replaces PayTask.payV2 in the paid test only. It returns a map whose resultStatus the
         * app treats as paid and ignores both arguments.
         */
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            return result;
        }
    }

    /** Records what the app posts on EventBus. */
    public static class Events {
        /**
         * Every event received, in order of arrival; the paid test expects exactly two.
         */
        final List<Object> got = new ArrayList<>();

        /**
         * Subscribing to Object receives every event posted while this object is registered.
         */
        @Subscribe
        public void on(Object e) {
            got.add(e);
        }
    }

    /** FileProvider keeps the first test's folders in a static cache; each test has folders of its own. */
    @Before
    public void forgetFileProviderFolders() throws Exception {
        // The field is private and static, so get(null) reads it. Clearing it makes FileProvider
        // rebuild its path mappings from this test's folders on next use.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void rechargeShowsOffersChecksInputAndSendsPayRequests() {
        loginAs("13800000000");
        // Also checks that MainActivity's recharge entry starts RechargeActivity.
        RechargeActivity a = open(RechargeActivity.class, R.id.main_recharge);
        TextView more = (TextView) a.findViewById(R.id.tv_youhui2);
        // The offers fill in asynchronously; once the second offer's text appears, both are
        // filled.
        waitFor("offers", () -> more.getText().length() > 0);
        assertEquals("满500送50", text(a, R.id.tv_youhui1));
        assertEquals("满1000送120", more.getText().toString());
        View moreBox = a.findViewById(R.id.rl_youhui2);
        // The first click shows the second offer's box and the next click hides it again.
        a.findViewById(R.id.tv_much_youhui).performClick();
        assertEquals(View.VISIBLE, moreBox.getVisibility());
        a.findViewById(R.id.tv_much_youhui).performClick();
        assertEquals(View.GONE, moreBox.getVisibility());

        View pay = find(a.getWindow().getDecorView(), "立即充值");
        // Checks run in order: payment method, then an empty amount, then zero. Each stops the
        // request with its own toast.
        pay.performClick();
        waitForToast("请选择一种支付方式");
        a.findViewById(R.id.rl_zhifubao).performClick();
        pay.performClick();
        waitForToast("请输入金额");
        type(a, "0");
        pay.performClick();
        waitForToast(a.getString(R.string.order_is_err));

        // WeChat: the real SDK finds no WeChat; the app still says it called the payment, and stays
        a.findViewById(R.id.rl_weixin).performClick();
        type(a, "100");
        pay.performClick();
        waitForToast("正常调起支付");
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Alipay: the billing stand-in answers unpaid
        a.findViewById(R.id.rl_zhifubao).performClick();
        pay.performClick();
        waitForToast("支付失败");
        // An unpaid answer still finishes the screen but starts no success screen.
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void paidAlipayOpensSuccessScreenWhichPostsTheBalance() {
        loginAs("13800000000");
        // Built directly from an explicit intent rather than through MainActivity.
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class,
                new Intent(app, RechargeActivity.class)).setup().get();
        a.findViewById(R.id.rl_zhifubao).performClick();
        type(a, "50");
        find(a.getWindow().getDecorView(), "立即充值").performClick();
        // With payV2 shadowed to report paid, the screen finishes and starts the success screen.
        waitForToast("支付完成");
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RechargeSuccessfulActivity.class.getName(), next.getComponent().getClassName());

        Events events = new Events();
        // Registered only while the success screen is built and unregistered in finally, so this
        // catch-all subscriber doesn't see other tests' events.
        EventBus.getDefault().register(events);
        try {
            Robolectric.buildActivity(RechargeSuccessfulActivity.class, next).setup();
            // Two events arrive: a refresh event first, then one whose Gson form carries the new
            // balance as a string.
            waitFor("balance event", () -> events.got.size() == 2);
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertTrue(events.got.get(0) instanceof MyfragmentRefreshEve);
        assertEquals("{\"balance\":\"88.50\"}", new Gson().toJson(events.got.get(1)));
    }

    @Test
    public void settingShowsVersionClearsCacheAndOpensItsEntries() throws Exception {
        loginAs("13800000000");
        // A 10 KB file in the cache folder makes the shown cache size non-zero before clearing.
        File junk = new File(app.getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[10240]);
        }
        SettingActivity s = open(SettingActivity.class, R.id.main_setting);
        assertEquals("1.0", text(s, R.id.versionNum));
        assertFalse("0KB".equals(text(s, R.id.cachesize)));

        s.findViewById(R.id.rl_clear).performClick();
        // Clearing asks first, and only that dialog's positive button clears.
        MaterialDialog confirm = (MaterialDialog) latest();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确定清除本地缓存？"));
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        waitForToast("清除成功");
        assertEquals("0KB", text(s, R.id.cachesize));
        assertFalse(junk.exists());

        s.findViewById(R.id.rl_about).performClick();
        assertEquals(AboutActivity.class.getName(), started(s));
        s.findViewById(R.id.rl_yinsi).performClick();
        // The privacy entry opens the web screen with its URL passed under WEBVIEW_URL.
        Intent web = shadowOf(s).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("WEBVIEW_URL").contains("information.html?id=86"));
        s.findViewById(R.id.rl_modify).performClick();
        assertEquals(ModifyPswActivity.class.getName(), started(s));

        // The share entry shows a popup, and each of its two targets must report that WeChat is
        // missing.
        find(s.getWindow().getDecorView(), "分享").performClick();
        View board = shadowOf(app).getLatestPopupWindow().getContentView();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        board.findViewById(R.id.towx).performClick();
        waitForToast("您未安装微信");
        // Reset between the two targets so the second wait can't match the first toast.
        ShadowToast.reset();
        board.findViewById(R.id.towxf).performClick();
        waitForToast("您未安装微信");
    }

    @Test
    public void servicePhoneIsCalledAfterPermissionAndConfirm() {
        // Granted up front so the call goes ahead without a permission prompt.
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        SettingActivity s = setting();
        // The list dialog may show before the number has arrived. Each try that finds no number
        // dismisses that dialog so the next click opens a fresh one.
        waitFor("service phone in the list", () -> {
            s.findViewById(R.id.rl_phone).performClick();  // again until companyPhone has answered
            boolean ok = texts(latest().getWindow().getDecorView()).contains("400-600-8800");
            if (!ok) {
                latest().dismiss();
            }
            return ok;
        });
        // Picking the number opens a confirm dialog that repeats it; confirming starts ACTION_CALL
        // with a tel: URI.
        find(latest().getWindow().getDecorView(), "400-600-8800").performClick();
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) latest();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("400-600-8800"));
        confirm.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();  // the dialog's button handler
        Intent call = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-600-8800", call.getDataString());
    }

    @Test
    public void updateCheckDownloadsAndInstallsTheNewVersionAndKnowsWhenCurrent() {
        SettingActivity s = setting();
        s.findViewById(R.id.rl_version).performClick();
        // The server offers a newer version, and its notes show one per line in the dialog.
        waitFor("update dialog", () -> latest() != null && latest().findViewById(R.id.tv_upData_content) != null);
        Dialog update = latest();
        assertEquals("积分商城支持按分类搜索\n修复充值页面的显示问题\n提升首页加载速度\n",
                ((TextView) update.findViewById(R.id.tv_upData_content)).getText().toString());
        // The apk goes to the external cache folder, or to the internal one when there is none.
        File apk = new File(s.getExternalCacheDir() != null ? s.getExternalCacheDir() : s.getCacheDir(), "steel.apk");
        View bar = update.findViewById(R.id.numberProgress);
        // Starting the download shows the progress bar. Completion means a 20480-byte file and the
        // bar hidden again.
        update.findViewById(R.id.tv_updata).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        waitFor("downloaded apk", () -> apk.length() == 20480 && bar.getVisibility() == View.GONE);
        Intent install = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The URI uses the external_cache path name under the app's FileProvider authority, which
        // is why the @Before hook clears the cache. The only flag set is read permission.
        assertEquals("content://com.lorletro.steel.fileProvider/external_cache/steel.apk", install.getDataString());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags());

        // Raising the installed version code to 2 makes the same check report the app current. No
        // new dialog appears, so latest() still returns the update dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        s.findViewById(R.id.rl_version).performClick();
        waitForToast("当前已是最新版本");
        assertSame(update, latest());
    }

    @Test
    public void logoutClosesEveryScreenAndClearsTheLogin() {
        loginAs("13800000000");
        // A dealer is picked so a dealer selection is stored, giving logout something to clear.
        ListView dealers = (ListView) Robolectric.buildActivity(DealerListActivity.class).setup().get().findViewById(R.id.listview);
        waitFor("dealers", () -> dealers.getChildCount() == 2);
        dealers.performItemClick(dealers.getChildAt(1), 1, 1);  // the admin picks a dealer
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        SettingActivity s = setting();
        s.findViewById(R.id.out).performClick();
        // Logout finishes every open screen, not just settings, clears both the token and the
        // dealer selection, and starts the login screen.
        assertTrue(main.isFinishing() && recharge.isFinishing() && s.isFinishing());
        assertEquals("", PreferenceUtils.readToaken(app));
        assertEquals("", PreferenceUtils.readDealerSelect(app));
        assertEquals(LoginActivity.class.getName(), started(s));
    }

    @Test
    public void recommendPageLoadsAndSharingNeedsWechat() {
        loginAs("13800000000");
        RecommendGiftActivity r = Robolectric.buildActivity(RecommendGiftActivity.class).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) r.findViewById(R.id.webview);
        // Waits until the page's HTML is loaded into the WebView with a base URL, then checks it
        // for the expected text.
        waitFor("recommend page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("推荐好友注册并完善资料"));
        // Each share target in turn opens the share dialog, picks the target and must show the
        // missing-WeChat toast.
        for (int id : new int[]{R.id.share_weixin, R.id.share_pyq}) {
            ShadowToast.reset();
            r.findViewById(R.id.tv_share).performClick();
            latest().findViewById(id).performClick();
            waitForToast("您未安装微信");
        }
        r.findViewById(R.id.tv_share).performClick();
        Dialog share = latest();
        // Cancel closes the share dialog without sharing.
        share.findViewById(R.id.rl_cancel).performClick();
        assertFalse(share.isShowing());

        // out of reach: the page's request fails aloud, and a share asks for the text again instead of sharing none
        OkHttpUtils.initClient(MyApplication.buildClient("http://127.0.0.1:1"));
        try {
            RecommendGiftActivity down = Robolectric.buildActivity(RecommendGiftActivity.class).setup().get();
            waitForToast("网络请求错误");
            ShadowToast.reset();
            down.findViewById(R.id.tv_share).performClick();
            latest().findViewById(R.id.share_weixin).performClick();
            waitForToast("网络请求错误");
        } finally {
            OkHttpUtils.initClient(MyApplication.buildClient("http://127.0.0.1:" + server.port()));
        }
    }

    @Test
    public void downloadUtilsFetchesTheApkNotifiesAndInstalls() {
        // Port 1 has nothing listening, so the first download fails with its missing-file toast.
        DownloadUtils.download(app, "http://127.0.0.1:1/steel.apk");
        waitForToast("下载异常，文件丢失");
        // a retry after a failure downloads and installs
        DownloadUtils.download(app, "http://127.0.0.1:" + server.port() + "/download/steel.apk");
        waitForToast("更新包已经下载完成");
        // The apk lands at a fixed path under external storage and must be the server's full 20480
        // bytes.
        File apk = new File(Environment.getExternalStorageDirectory(), "com.lorletro.steel.tuliao/download/upgrade.apk");
        assertEquals(20480, apk.length());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The progress notification uses id 12345. Its tap intent and the install intent started
        // directly must both view the apk through the FileProvider authority.
        Notification n = shadowOf(nm).getNotification(12345);
        assertEquals("更新包正在下载中...", n.tickerText);
        Intent onTap = shadowOf(n.contentIntent).getSavedIntent();
        Intent install = shadowOf(app).getNextStartedActivity();
        for (Intent i : new Intent[]{onTap, install}) {
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals("application/vnd.android.package-archive", i.getType());
            assertEquals("com.lorletro.steel.fileProvider", i.getData().getAuthority());
        }
    }

    /** Opens MainActivity, taps its entry and builds the screen from the intent it sent. */
    private <T extends Activity> T open(Class<T> screen, int entry) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(entry).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails here if the entry starts a different screen than the one asked for.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String started(Activity a) {
        // Also takes the intent off the queue, so a second call sees the next one.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static Dialog latest() {
        // The most recently shown dialog, or null if none has been shown.
        return ShadowDialog.getLatestDialog();
    }

    private SettingActivity setting() {
        return Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
    }

    private static void type(Activity a, String amount) {
        ((TextView) a.findViewById(R.id.amountEdit)).setText(amount);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The view showing this text. */
    private static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitively on text that contains the query, so a
        // longer label can match too. The first match is taken, and no match throws
        // IndexOutOfBoundsException.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
