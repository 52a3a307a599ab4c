/*
 * Drives LoginActivity under Robolectric against the base class's server. Each test types into the
 * fields, clicks buttons, and checks three things: the toast shown, the stored token, and which
 * screen starts next. The app never shows the SMS code, so askCode reads it straight out of the
 * server's private state through serverState. That state is copied under the server's lock, so a
 * test sees a snapshot. Tests that swap the HTTP client or the server address put them back in a
 * finally block, so later tests still reach the base server.
 */
package com.lorletro.steel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.lorletro.steel.activity.ForgetPasswordActivity;
import com.lorletro.steel.activity.LoginActivity;
import com.lorletro.steel.activity.MainActivity;
import com.lorletro.steel.activity.RegisterActivity;
import com.lorletro.steel.activity.WechatBindPhoneActivity;
import com.lorletro.steel.model.LoginEvent;
import com.lorletro.steel.utils.PreferenceUtils;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import shopserver.ShopServer;

/** The login screen: SMS code (8), login (9), WeChat sign-in (11), register / forgot-password entries and LoginEvent (12), register (10). */
public class LoginTest extends ShopTestBase {

    /**
     * The screen the helpers act on. The register test swaps the register screen in for a while,
     * then puts the login screen back.
     */
    private Activity activity;

    private void open() {
        // setup() takes the activity through create, start and resume before the clock is
        // advanced.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // the clock starts at 100 ms: a click before 1 s counts as a repeat of the one at time 0
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the view and waits for the toast it must show. */
    private void clickFor(int id, String toast) {
        // Clears earlier toasts first, so an older toast with the same text can't satisfy the
        // wait.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        waitForToast(toast);
    }

    /** A map of the server's state: "smsCodes" (phone -> the SMS it sent) or "tokens" (token -> phone). */
    @SuppressWarnings("unchecked")
    private static Map<String, String> serverState(String name) throws Exception {
        // Reads a private server field by name; a wrong name throws NoSuchFieldException and fails
        // the test.
        Field field = ShopServer.class.getDeclaredField(name);
        field.setAccessible(true);
        // Copies under the server object's own lock, the same lock any synchronized server method
        // holds. Later changes on the server side don't show through the returned map.
        synchronized (server) {
            return new HashMap<>((Map<String, String>) field.get(server));
        }
    }

    /** Asks the code for the phone; returns the code the SMS brought. */
    private String askCode(String phone) throws Exception {
        type(R.id.phone, phone);
        clickFor(R.id.btn_verification, "验证码获取成功");
        // The map is keyed by phone, so a phone that got no SMS yields null here.
        return serverState("smsCodes").get(phone);
    }

    private void waitForLogin() {
        // Login counts as done once the stored token is non-empty. assertStaysOnLogin relies on
        // the same preference reading back as an empty string.
        waitFor("token", () -> !PreferenceUtils.readToaken(activity).isEmpty());
    }

    private void assertOpensHome() {
        assertTrue(activity.isFinishing());
        // getNextStartedActivity also takes the intent off the queue, so it can be read only once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    private void assertStaysOnLogin() {
        // Runs pending main-thread work first, so a late callback that would store a token or
        // start a screen happens before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", PreferenceUtils.readToaken(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void smsCodeNeedsNetworkAndPhoneThenCountsDown() throws Exception {
        open();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the click must show http_failed without reaching the server. The
        // saved network info is put back right after.
        shadowOf(cm).setActiveNetworkInfo(null);
        type(R.id.phone, "13900000001");
        clickFor(R.id.btn_verification, activity.getString(R.string.http_failed));
        shadowOf(cm).setActiveNetworkInfo(network);
        // This eleven-digit number fails the app's phone check, so the button keeps its label and
        // no countdown starts.
        type(R.id.phone, "12345678901");
        clickFor(R.id.btn_verification, "请输入正确的手机号");
        assertEquals("获取验证码", text(R.id.btn_verification));

        // every text the button shows from now on
        final List<String> shown = new ArrayList<>();
        ((TextView) activity.findViewById(R.id.btn_verification)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Records only changes: setting the same text again adds nothing, so shown holds
                // one entry per distinct label, in order.
                if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(s.toString())) {
                    shown.add(s.toString());
                }
            }
        });
        // The server's SMS for a valid phone must be six digits, and the first label after the
        // click must be the 60-second one.
        assertTrue(askCode("13900000001").matches("\\d{6}"));
        assertEquals("60秒", shown.get(0));
        assertFalse(activity.findViewById(R.id.btn_verification).isClickable());
        // After 59 simulated seconds the countdown is still running and the button stays disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(activity.findViewById(R.id.btn_verification).isClickable());
        // Two more seconds pass the 60-second mark, so the last recorded label must be the
        // original one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 60秒, then one second less each second, and the label back after 60 s
        assertEquals("获取验证码", shown.remove(shown.size() - 1));
        for (int i = 0; i < shown.size(); i++) {
            // Entry i must show 60 minus i: index 0 shows 60 and index 59 shows 1.
            assertEquals((60 - i) + "秒", shown.get(i));
        }
        // With the loop above, at least 60 labels means no second was skipped.
        assertTrue(shown.size() >= 60);
        assertTrue(activity.findViewById(R.id.btn_verification).isClickable());
    }

    /** The SMS service refuses (a status other than 200) the key, then the SMS: each refusal reaches the screen. */
    @Test
    public void smsRefusalShowsAnError() throws Exception {
        // Becomes true after the first refusal. From then on the server hands out the key and
        // refuses only the SMS request.
        final AtomicBoolean keyGiven = new AtomicBoolean();
        // Port 0 lets the system pick a free loopback port.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            // Every reply uses HTTP 200 and carries the refusal in the JSON status field, so the
            // app must read the body. Only a path ending in /encrypt gets status 200, and only
            // once keyGiven is set.
            boolean ok = keyGiven.get() && exchange.getRequestURI().getPath().endsWith("/encrypt");
            byte[] body = (ok ? "{\"status\":200,\"msg\":\"k\"}" : "{\"status\":500,\"msg\":\"发送过于频繁\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        open();
        // Points the app's HTTP client at the refusing server; the finally block restores a client
        // for the base server.
        OkHttpUtils.initClient(MyApplication.buildClient("http://127.0.0.1:" + refusing.getAddress().getPort()));
        try {
            type(R.id.phone, "13900000001");
            clickFor(R.id.btn_verification, "网络请求错误");
            keyGiven.set(true);
            // A second of fake time, so the next click isn't dropped as a repeat of the first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            clickFor(R.id.btn_verification, "网络请求错误");
            // A refused SMS must leave the button's label in place, with no countdown.
            assertEquals("获取验证码", text(R.id.btn_verification));
        } finally {
            OkHttpUtils.initClient(MyApplication.buildClient("http://127.0.0.1:" + server.port()));
            refusing.stop(0);
        }
    }

    @Test
    public void smsLoginChecksPhoneAndCodeThenStoresTokenAndOpensHome() throws Exception {
        open();
        type(R.id.phone, "1390000");
        // A seven-digit phone fails the phone check before the code is looked at. A valid phone
        // with an empty code then fails the code check.
        clickFor(R.id.btn_login, activity.getString(R.string.phone_is_error));
        type(R.id.phone, "13900000001");
        clickFor(R.id.btn_login, activity.getString(R.string.verification_valid));

        String code = askCode("13900000001");
        // The right code under a different phone is rejected, since the app ties a code to the
        // phone it was requested for.
        type(R.id.phone, "13900000002");
        type(R.id.password, code);
        clickFor(R.id.btn_login, "请输入获取验证码的手机号");
        type(R.id.phone, "13900000001");
        // A wrong code that is still six digits: the real code plus one, wrapped at a million and
        // zero-padded. For example, 999999 becomes 000000 and 012345 becomes 012346.
        type(R.id.password, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        clickFor(R.id.btn_login, "验证码输入错误");
        assertStaysOnLogin();

        type(R.id.password, code);
        activity.findViewById(R.id.btn_login).performClick();
        waitForLogin();
        // The server's tokens map must link the saved token to this phone, and the phone must be
        // saved locally too.
        assertEquals("13900000001", serverState("tokens").get(PreferenceUtils.readToaken(activity)));
        assertEquals("13900000001", PreferenceUtils.readPhone(activity));
        assertOpensHome();
    }

    @Test
    public void testAccountLogsInWithoutSms() throws Exception {
        open();
        // The test account logs in with its password alone, without asking for an SMS code first.
        type(R.id.phone, "13800000000");
        type(R.id.password, "123456");
        activity.findViewById(R.id.btn_login).performClick();
        waitForLogin();
        assertEquals("13800000000", serverState("tokens").get(PreferenceUtils.readToaken(activity)));
        assertOpensHome();
    }

    /** Status 500: the server's copy of the test account has another password, so it refuses the app's built-in one. */
    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void serverRefusalShowsItsMessage() throws Exception {
        // Writes a copy of the server's data file with the test account's password changed, so a
        // second server refuses the password the app sends.
        Path data = Files.createTempFile("shop-data", ".json");
        String json = new String(Files.readAllBytes(Paths.get("stubs/shopserver/shop-data.json")), StandardCharsets.UTF_8);
        Files.write(data, json.replace("\"password\": \"123456\"", "\"password\": \"654321\"").getBytes(StandardCharsets.UTF_8));
        // Set only around ShopServer.start and cleared right after, so servers started later don't
        // see the altered data.
        System.setProperty("steel.data", data.toString());
        ShopServer refusing = ShopServer.start(0);
        System.clearProperty("steel.data");
        // Must be set before the application is created, which LazyApplication delays until the
        // activity is built. The finally block points it back at the base server.
        System.setProperty("steel.server", "http://127.0.0.1:" + refusing.port());
        try {
            open();  // the application starts here, on the refusing server
            type(R.id.phone, "13800000000");
            type(R.id.password, "123456");
            clickFor(R.id.btn_login, "账号或密码错误");
            assertStaysOnLogin();
        } finally {
            System.setProperty("steel.server", "http://127.0.0.1:" + server.port());
            refusing.stop();
            Files.delete(data);
        }
    }

    @Test
    public void wechatLoginWithoutWechatToastsAuthorizeFail() {
        open();
        // Without WeChat on the device the sign-in can't be authorized, and nothing is logged in.
        clickFor(R.id.img_weixin, "Authorize fail");
        assertStaysOnLogin();
    }

    @Test
    public void wechatSignInLogsInABoundUidAndSendsAnUnknownOneToBinding() throws Exception {
        open();
        try {
            // The uid the sign-in reports. An unbound uid must open the bind screen carrying that
            // uid, with no token stored.
            System.setProperty("steel.wechat.uid", "wx-uid-unknown");
            activity.findViewById(R.id.img_weixin).performClick();
            // peek leaves the intent queued so the next line can take it.
            waitFor("bind page", () -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent bind = shadowOf(activity).getNextStartedActivity();
            assertEquals(WechatBindPhoneActivity.class.getName(), bind.getComponent().getClassName());
            assertEquals("wx-uid-unknown", bind.getStringExtra("uid"));
            assertStaysOnLogin();

            // A uid bound to a phone logs straight in as that phone.
            System.setProperty("steel.wechat.uid", "wx-uid-13900000001");
            activity.findViewById(R.id.img_weixin).performClick();
            waitForLogin();
            assertEquals("13900000001", serverState("tokens").get(PreferenceUtils.readToaken(activity)));
            assertOpensHome();
        } finally {
            // Cleared so the uid doesn't reach later tests.
            System.clearProperty("steel.wechat.uid");
        }
    }

    @Test
    public void registerChecksTheCodeThenFillsThePhoneOnLogin() throws Exception {
        open();
        Activity login = activity;
        activity.findViewById(R.id.Register).performClick();
        // The register entry starts RegisterActivity for a result with request code 2. The test
        // builds that screen itself from the same intent and swaps it into activity, so the
        // helpers act on it.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(2, asked.requestCode);
        activity = Robolectric.buildActivity(RegisterActivity.class, asked.intent).setup().get();
        String code = askCode("13900000009");
        // The real code with a digit appended is wrong, so the register screen stays open.
        type(R.id.password, code + "0");
        clickFor(R.id.Register, "验证码输入错误");
        assertFalse(activity.isFinishing());

        type(R.id.password, code);
        activity.findViewById(R.id.Register).performClick();
        // A correct code registers the phone on the server, and the screen finishes with
        // RESULT_OK.
        waitFor("registered", () -> activity.isFinishing());
        assertTrue(serverState("users").containsKey("13900000009"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result is handed to the login screen by hand, and the login screen must fill the
        // phone field from it.
        shadowOf(login).receiveResult(asked.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        activity = login;
        assertEquals("13900000009", text(R.id.phone));
    }

    @Test
    public void forgotEntryAndLoginEventFillPhone() {
        open();
        ShadowActivity login = shadowOf(activity);
        activity.findViewById(R.id.ForgotPassword).performClick();
        assertEquals(ForgetPasswordActivity.class.getName(), login.getNextStartedActivity().getComponent().getClassName());

        // The check follows the post with no waiting, so the screen must take the event on the
        // posting thread.
        EventBus.getDefault().post(new LoginEvent("13800000000"));
        assertEquals("13800000000", text(R.id.phone));
    }
}
