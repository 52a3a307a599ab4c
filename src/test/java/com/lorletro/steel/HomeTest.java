/*
 * Robolectric tests of the home page in MainActivity, run against a local shop server. Each test
 * logs in, builds the activity and waits until the module list shows 热销产品. It then clicks views
 * and checks the next started Intent and its extras. serveHome moves the app's shared OkHttpUtils
 * client to a fresh ShopServer fed an edited copy of the data file, and serverDown points it at a
 * closed port. Because that client is global, reachServer runs after each test to restore the
 * server named by steel.server. Server answers arrive off the main thread, so tests poll with
 * waitFor or run looper tasks by hand instead of assuming an order.
 */
package com.lorletro.steel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorletro.steel.activity.DetailActivity;
import com.lorletro.steel.activity.GetIntegralResultActivity;
import com.lorletro.steel.activity.HomeSearchActivity;
import com.lorletro.steel.activity.MainActivity;
import com.lorletro.steel.activity.MessageActivity;
import com.lorletro.steel.activity.OrdersActivity;
import com.lorletro.steel.activity.PointexchangdeActivity;
import com.lorletro.steel.activity.RecommendGiftActivity;
import com.lorletro.steel.activity.ScoreActivity;
import com.lorletro.steel.activity.ScoreShopActivity;
import com.lorletro.steel.activity.WebViewActivity;
import com.lorletro.steel.utils.ACache;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zxing.activity.MipcaActivityCapture;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import recyclerview.weight.LoadingFooter;
import shopserver.ShopServer;

/** Home page (Homefragment in MainActivity): loading, paging, refresh, taps and the network failures of the home page. */
public class HomeTest extends ShopTestBase {

    /**
     * Last product of the first page of recommendations, used to tell whether the first page is on
     * screen.
     */
    private static final String PAGE1_LAST = "Q235 圆钢 20mm";
    /**
     * Last product of the second page; seeing it proves the next page was loaded.
     */
    private static final String PAGE2_LAST = "HRB500E 螺纹钢 25mm";
    /**
     * Expected URL prefix for banner and module pictures, which carry no access key.
     */
    private static final String INFO = "https://api.shop.example/information.html?id=";
    /**
     * Expected URL prefix for headlines, which carry the access_key parameter ahead of the id.
     */
    private static final String INFO_ID = "https://api.shop.example/information.html?access_key=access_key&id=";

    @After
    public void reachServer() {
        // Also called in the middle of a test to bring the server back after serverDown.
        OkHttpUtils.initClient(MyApplication.buildClient(System.getProperty("steel.server")));
    }

    @Test
    public void homePageShowsServerDataAndItsCacheWhenServerIsDown() throws IOException {
        MainActivity home = startHome();
        List<String> shown = texts(home.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("新品螺纹钢全面上市", "新品上市", "订单查询", "我的积分",
                "积分商城", "推荐有礼", "热销产品", "螺纹钢", "HRB400E", "精选推荐", "工地专供")));
        // The banner's first child is its ViewPager, and the sample data has two slides.
        assertEquals(2, ((ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount());
        final JCVideoPlayerStandard video = (JCVideoPlayerStandard) home.findViewById(R.id.videoplayer);
        waitFor("video block", () -> video.getVisibility() == View.VISIBLE);
        assertEquals("http://video.shop.example/steel-intro.mp4", video.url);
        List<String> end = listEnd(home);
        assertTrue(end.toString(), end.containsAll(Arrays.asList("HRB400E 螺纹钢 12mm", "4150.00", PAGE1_LAST)));
        // The offline half below depends on this cache, so the test waits until the page has
        // stored it.
        waitFor("cache", () -> ACache.get(home).getAsJSONObject("HOMEFRAGMENT_JSONOBJECT") != null);

        serverDown();
        // Cleared first so the wait sees only the toast from the offline start.
        ShadowToast.reset();
        final MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("error toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("onError:"));
        waitFor("cached modules", () -> texts(offline.findViewById(R.id.rv_home)).contains("热销产品"));
        // The cached page shows the modules and products but keeps the video block hidden.
        assertEquals(View.GONE, offline.findViewById(R.id.videoplayer).getVisibility());
        assertTrue(listEnd(offline).contains(PAGE1_LAST));
    }

    @Test
    public void nextPagesUntilTheEndThenPullToRefreshReloadsFirstPage() throws Exception {
        final MainActivity home = startHome();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_home);
        // Captured before the refresh so the click further down checks a view built from the old
        // data.
        View shown = ((ViewGroup) home.findViewById(R.id.headline)).getChildAt(0);
        // Page 2 must not be on screen before any scrolling, or the next wait proves nothing.
        assertFalse(listEnd(home).contains(PAGE2_LAST));
        scrollDown(list);
        waitFor("page 2", () -> listEnd(home).containsAll(Arrays.asList("Q235 等边角钢 50mm", PAGE2_LAST, PAGE1_LAST)));
        scrollDown(list);
        waitFor("the end", () -> texts(list).contains("已经到底了"));

        // Swapping the grid and the headline order makes the refreshed page differ from the first
        // page in ways the asserts can see.
        serveHome(h -> { swap(h, "apimodular"); swap(h, "article"); });
        PtrClassicFrameLayout ptr = (PtrClassicFrameLayout) home.findViewById(R.id.ptr_layout);
        // The title bar hides while the refresh is running.
        ptr.autoRefresh(true, 0);
        assertTrue(ptr.isRefreshing());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.titlelayout).getVisibility());
        // the answer is handed over (task by task, up to its onAfter) and parsed and stored, the page not yet rebuilt:
        // the headline shown still opens its own page
        while (home.findViewById(R.id.titlelayout).getVisibility() != View.VISIBLE) {
            // Tasks run one at a time, sleeping while the looper is idle for the background
            // answer, so the loop stops as soon as the title bar returns and before later tasks
            // rebuild the page.
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5); else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        String stored = "";
        // Polls up to 500 times at 20 ms each, about 10 s, until the cached JSON has 扫码 ahead of
        // 新品螺纹钢全面上市; (?s) lets the dot cross line breaks.
        for (int i = 0; i < 500 && !stored.matches("(?s).*扫码.*新品螺纹钢全面上市.*"); i++) {
            Thread.sleep(20);
            stored = String.valueOf(ACache.get(home).getAsJSONObject("HOMEFRAGMENT_JSONOBJECT"));
        }
        shown.findViewById(R.id.rl).performClick();
        // The old headline still opens article 1, not the article now first in the data.
        assertEquals(INFO_ID + "1", next(home, WebViewActivity.class).getStringExtra("WEBVIEW_URL"));
        waitFor("first page again", () -> !listEnd(home).contains(PAGE2_LAST) && listEnd(home).contains(PAGE1_LAST));
        // Moves the paused looper's clock forward 1 s so the pull-to-refresh header can finish
        // closing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ptr.isRefreshing());
        assertEquals(View.VISIBLE, home.findViewById(R.id.titlelayout).getVisibility());
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup headline = (ViewGroup) home.findViewById(R.id.headline);
        assertEquals(3, headline.getChildCount());
        headline.getChildAt(0).findViewById(R.id.rl).performClick();
        // After the swap, the first headline opens article 2.
        assertEquals(INFO_ID + "2", next(home, WebViewActivity.class).getStringExtra("WEBVIEW_URL"));
        GridView grid = (GridView) home.findViewById(R.id.rv_api);
        // The swapped grid now starts with 订单查询, which opens the orders screen.
        assertEquals("订单查询", texts(grid.getChildAt(0)).get(0));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        next(home, OrdersActivity.class);
    }

    @Test
    public void nextPageFailureShowsNetworkErrorAndItsClickRetries() throws IOException {
        final MainActivity home = startHome();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_home);
        serverDown();
        scrollDown(list);
        // With the server closed, the load-more request fails and the footer offers a retry.
        waitFor("error footer", () -> texts(list).contains("网络不给力，点击重试"));
        assertFalse(texts(list).contains(PAGE2_LAST));

        reachServer();
        View footer = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof LoadingFooter) {
                footer = list.getChildAt(i);
            }
        }
        // The click is handled on the spot, so the footer shows 加载中... before the reply arrives.
        footer.performClick();
        assertTrue(texts(list).contains("加载中..."));
        waitFor("page 2", () -> listEnd(home).contains(PAGE2_LAST));
    }

    @Test
    public void titleBarOpensSearchMessagesAndScannerWhoseResultsAreHandled() {
        MainActivity home = startHome();
        ShadowActivity shadow = shadowOf(home);
        home.findViewById(R.id.home_search_layout).performClick();
        // The search bar opens plain search, marked by the SEARCH type.
        assertEquals("SEARCH", next(home, HomeSearchActivity.class).getStringExtra("SEARCH_TYPE"));
        home.findViewById(R.id.home_message).performClick();
        next(home, MessageActivity.class);

        // Granted before the scan button is pressed, so the scanner opens with no permission
        // request in the way.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan(home, "red_packet");
        // A red_packet result only shows a toast and starts no screen.
        assertEquals("此二维码有红包，请用微信扫一扫", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());

        ShadowToast.reset();
        scan(home, "http://api.shop.example/qrcode/PC10000003");
        Intent exchange = next(home, PointexchangdeActivity.class);
        // The exchange screen gets the last path segment of the scanned URL as its code.
        assertEquals("PC10000003", exchange.getStringExtra("QRCODE"));
        PointexchangdeActivity ex = Robolectric.buildActivity(PointexchangdeActivity.class, exchange).setup().get();
        // The exchange screen finishes once the server has answered.
        waitFor("exchange answered", ex::isFinishing);
        next(ex, GetIntegralResultActivity.class);
        // No toast yet: the red-packet hint appears only after the result reaches the home page.
        assertNull(ShadowToast.getTextOfLatestToast());
        shadow.receiveResult(exchange, shadowOf(ex).getResultCode(), shadowOf(ex).getResultIntent());  // is_packet "true"
        assertEquals("此二维码有红包，请用微信扫一扫", ShadowToast.getTextOfLatestToast());
    }

    /** Scan button -> the scanner stand-in, set to scan the text -> its result back to the home page. */
    private static void scan(MainActivity home, String text) {
        // Set before the press and cleared once the scanner has been built, so one scan's text
        // cannot reach a later scan.
        System.setProperty("steel.scan.result", text);
        home.findViewById(R.id.home_saoyisao).performClick();
        Intent intent = next(home, MipcaActivityCapture.class);
        MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class, intent).setup().get();
        System.clearProperty("steel.scan.result");
        // The scanner finishes right away with its result, which receiveResult then hands to the
        // home page.
        assertTrue(scanner.isFinishing());
        shadowOf(home).receiveResult(intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void moduleGridOpensItsScreens() throws IOException {
        // Served before the home page starts, so the grid is built from the swapped data.
        serveSwappedGrid();
        MainActivity home = startHome();
        GridView grid = (GridView) home.findViewById(R.id.rv_api);
        Class<?>[] screens = {OrdersActivity.class, HomeSearchActivity.class, ScoreActivity.class,
                ScoreShopActivity.class, RecommendGiftActivity.class};
        Intent[] started = new Intent[screens.length];
        for (int i = 0; i < screens.length; i++) {
            // Each cell is clicked at its own position and must open the screen at the same index.
            grid.performItemClick(grid.getChildAt(i), i, i);
            started[i] = next(home, screens[i]);
        }
        // 新品上市 opens search as the SEARCHAPI type, titled with the cell's name.
        assertEquals("SEARCHAPI", started[1].getStringExtra("SEARCH_TYPE"));
        assertEquals("新品上市", started[1].getStringExtra("SEARCH_TITLE"));
    }

    @Test
    public void bannerHeadlineModulePicturesAndProductsOpenTheirPages() throws IOException {
        serveHome(h -> {  // the 精选推荐 module's banner and first picture: show type 2, and no link
            JsonObject m = h.getAsJsonArray("modular").get(1).getAsJsonObject();
            m.remove("modular_show_url");
            m.getAsJsonArray("list").get(0).getAsJsonObject().addProperty("show_type_1", 2);
            m.getAsJsonArray("list").get(0).getAsJsonObject().remove("show_type_url_1");
        });
        MainActivity home = startHome();
        ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        // The pager's first child is the first slide.
        pager.getChildAt(0).performClick();
        assertEquals(INFO + "1", next(home, WebViewActivity.class).getStringExtra("WEBVIEW_URL"));
        ((ViewGroup) home.findViewById(R.id.headline)).getChildAt(0).findViewById(R.id.rl).performClick();
        assertEquals(INFO_ID + "1", next(home, WebViewActivity.class).getStringExtra("WEBVIEW_URL"));

        ListView modules = (ListView) home.findViewById(R.id.rv_product);
        // A module's L1 area opens a search list for that module, with its name as title and its
        // type id.
        modules.getChildAt(0).findViewById(R.id.L1).performClick();
        Intent search = next(home, HomeSearchActivity.class);
        assertEquals("SEARCHLIST", search.getStringExtra("SEARCH_TYPE"));
        assertEquals("螺纹钢", search.getStringExtra("SEARCH_TITLE"));
        assertEquals(11, search.getIntExtra("TYPE_ID", -1));
        modules.getChildAt(1).findViewById(R.id.pic_pro1).performClick();
        // Show type 2 with no link opens the details of the goods.
        assertEquals(1, next(home, DetailActivity.class).getIntExtra("good_id", -1));
        modules.getChildAt(1).findViewById(R.id.pic_pro2).performClick();
        // The second picture keeps its link and opens it as an information page.
        assertEquals(INFO + "2", next(home, WebViewActivity.class).getStringExtra("WEBVIEW_URL"));
        modules.getChildAt(2).findViewById(R.id.L2).performClick();
        assertEquals(2, next(home, DetailActivity.class).getIntExtra("good_id", -1));

        RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_home);
        // Scrolls to the end so the row holding PAGE1_LAST is laid out.
        listEnd(home);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(PAGE1_LAST)) {  // no picture: the product's own is the default
                ImageView pic = (ImageView) list.getChildAt(i).findViewById(R.id.pic);
                assertEquals(R.mipmap.home_product, shadowOf(pic.getDrawable()).getCreatedFromResId());
                list.getChildAt(i).performClick();
            }
        }
        // Only the matching row was clicked, so the next started screen is its details.
        assertEquals(4, next(home, DetailActivity.class).getIntExtra("good_id", -1));
    }

    /** MainActivity of a logged-in user, once the home page from the server is shown. */
    private MainActivity startHome() {
        loginAs("13800000000");
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 热销产品 comes from the server data, so its arrival marks the first load as shown.
        waitFor("home page", () -> texts(home.findViewById(R.id.rv_home)).contains("热销产品"));
        return home;
    }

    /** Texts of the list once scrolled to its last row. */
    private static List<String> listEnd(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_home);
        // The adapter can still be null before the first answer has arrived.
        if (list.getAdapter() != null) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Only rows laid out on screen have views, so the texts come from around the last position
        // only.
        return texts(list);
    }

    /** The user scrolls the list from its top to its end. */
    private static void scrollDown(RecyclerView list) {
        // Starting from the top makes the next scroll a real movement toward the end.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // 100000 px goes past any list length, so the list reaches its end and asks for the next
        // page.
        list.scrollBy(0, 100000);
    }

    private static Intent next(Activity activity, Class<?> screen) {
        // Takes the earliest started Intent off the queue; if nothing was started it is null and
        // the test fails on getComponent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Points the app at a second server, on the data file with the home grid's 新品上市 and 订单查询 swapped. */
    private static void serveSwappedGrid() throws IOException {
        serveHome(h -> swap(h, "apimodular"));
    }

    /** Swaps the first two entries of a list of the home page. */
    private static void swap(JsonObject home, String list) {
        JsonArray a = home.getAsJsonArray(list);
        // set returns the element it replaces, so [A, B] becomes [B, A] in one line; the list
        // needs at least two entries.
        a.set(1, a.set(0, a.get(1)));
    }

    /** Points the app at a second server, on the data file with its home page changed as given. */
    private static void serveHome(Consumer<JsonObject> change) throws IOException {
        // Read relative to the working directory, so the tests must run from the project root.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/shopserver/shop-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(data.getAsJsonObject("home"));
        Path file = Files.write(Files.createTempFile("shop-data", ".json"), data.toString().getBytes(StandardCharsets.UTF_8));
        // The property is read while the server starts; it and the temporary file are dropped as
        // soon as start returns.
        System.setProperty("steel.data", file.toString());
        // Port 0 lets the system pick a free port, which the client is then pointed at.
        OkHttpUtils.initClient(MyApplication.buildClient("http://127.0.0.1:" + ShopServer.start(0).port()));
        System.clearProperty("steel.data");
        Files.delete(file);
    }

    /** Points the app's client at a closed port. */
    private static void serverDown() throws IOException {
        int port;
        // Binding port 0 on loopback finds a free port, and closing the socket leaves nothing
        // listening there, so requests are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        OkHttpUtils.initClient(MyApplication.buildClient("http://127.0.0.1:" + port));
    }
}
