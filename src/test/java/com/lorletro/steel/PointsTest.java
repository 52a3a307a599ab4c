/*
 * Drives the points screens of the app under Robolectric against the local server started by
 * ShopTestBase, as logged-in users whose token loginAs stores. Screens are opened through open(),
 * which records each controller so that closeScreens tears them down after the test. Robolectric
 * only records the activities a screen starts, so each hand-off is followed by reading the started
 * intent with started() and opening the next screen with it. Waits go through waitFor, which idles
 * the main looper until a list count, a toast or a finishing flag shows the server's answer. The
 * tests cover the dealer shop and dealer switch, category paging and search, ranking URLs,
 * deduction limits and exchange by a typed code.
 */
package com.lorletro.steel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorletro.steel.activity.DealerListActivity;
import com.lorletro.steel.activity.GetIntegralResultActivity;
import com.lorletro.steel.activity.HandPointexchangdeActivity;
import com.lorletro.steel.activity.IntegralDeductionActivity;
import com.lorletro.steel.activity.LuckyDrawActivity;
import com.lorletro.steel.activity.MainActivity;
import com.lorletro.steel.activity.PointexchangdeActivity;
import com.lorletro.steel.activity.ScoreActivity;
import com.lorletro.steel.activity.ScoreShopActivity;
import com.lorletro.steel.activity.ScoreShopTypeActivity;
import com.lorletro.steel.activity.ScoreSortActivity;
import com.lorletro.steel.activity.ShopGoodsDetailActivity;
import com.lorletro.steel.activity.WebViewActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zxing.activity.MipcaActivityCapture;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;

/** Points shop, rankings, deduction and point exchange. */
public class PointsTest extends ShopTestBase {

    /**
     * Controllers of the screens opened through open(), in the order opened; closeScreens walks
     * them after each test so no screen outlives its test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Set by openHandInput; exchange later checks that this scanner finished once the code was
     * sent.
     */
    private MipcaActivityCapture scanner;

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();  // unregisters the shop screens from the EventBus
        }
    }

    /**
     * setup() takes the activity through create, start and resume before it is returned, so its
     * views exist and its first requests are under way; the controller is kept for closeScreens.
     */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The intent the screen started, once it has started one of the class. */
    private static Intent started(Activity from, Class<?> cls) {
        // The peek leaves the intent queued, so if an intent of another class is at the head this
        // waits until it times out; only a match is taken off the queue, so the next call sees the
        // following intent.
        waitFor(cls.getSimpleName() + " started", () -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            return i != null && cls.getName().equals(i.getComponent().getClassName());
        });
        return shadowOf(from).getNextStartedActivity();
    }

    private static void waitCount(AdapterView<?> view, int count) {
        // Needs both the exact item count and at least one laid-out child, since clickItem and
        // getChildAt work on laid-out children.
        waitFor(count + " items", () -> view.getAdapter() != null && view.getAdapter().getCount() == count && view.getChildCount() > 0);
    }

    private static void clickItem(AdapterView<?> view, int position) {
        // getChildAt counts from the first visible row, so the position is shifted by it: position
        // 4 with row 2 first visible uses child 2. The position also serves as the item id.
        view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position, position);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The points shop of the default dealer (no "dealer_id": no stored dealer choice), loaded. */
    private ScoreShopActivity openShop(String phone) {
        loginAs(phone);
        ScoreShopActivity shop = open(ScoreShopActivity.class, new Intent(RuntimeEnvironment.getApplication(), ScoreShopActivity.class));
        // The shop counts as loaded once its list holds three category rows.
        waitCount((ListView) shop.findViewById(R.id.listview), 3);
        return shop;
    }

    private static View shopRow(Activity shop, int id) {
        // Row 0 is the first category: its img_pic opens that category, and its gridview holds
        // that category's goods.
        return ((ListView) shop.findViewById(R.id.listview)).getChildAt(0).findViewById(id);
    }

    /** Scanner stand-in -> its hand input button -> hand input screen. */
    private HandPointexchangdeActivity openHandInput() {
        scanner = open(MipcaActivityCapture.class, new Intent());
        ((ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        return open(HandPointexchangdeActivity.class, started(scanner, HandPointexchangdeActivity.class));
    }

    /** Types and sends the code; returns the exchange screen once answered. */
    private PointexchangdeActivity exchange(String code) {
        HandPointexchangdeActivity hand = openHandInput();
        ((EditText) hand.findViewById(R.id.pointcode)).setText(code);
        hand.findViewById(R.id.get).performClick();
        Intent next = started(hand, PointexchangdeActivity.class);
        assertEquals(code, next.getStringExtra("QRCODE"));
        assertTrue(hand.isFinishing() && scanner.isFinishing());
        PointexchangdeActivity ex = open(PointexchangdeActivity.class, next);
        // The exchange screen finishes once the server has answered, whether the code was accepted
        // or refused; callers then read its result intent, the screen it started or the toast.
        waitFor("exchange answered", ex::isFinishing);
        return ex;
    }

    @Test
    public void scoreShopShowsDealerGoodsAndAdminSwitch() {
        ScoreShopActivity shop = openShop("13800000000");
        // Greater-or-equal rather than equal: the server is started once for all test classes, and
        // the exchange test adds 200 to this user's balance, so the value depends on the test
        // order.
        assertTrue(Integer.parseInt(text(shop, R.id.score)) >= 1200);
        List<String> texts = texts(shop.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("厦门湖里钢材经销部"));
        assertTrue(texts.toString(), texts.contains("钢卷尺") && texts.contains("规格：长度5米") && texts.contains("市场价￥25.00"));
        assertTrue(texts.contains("200") && !texts.contains("220"));  // dealer 1's price, not dealer 2's

        GridView grid = (GridView) shopRow(shop, R.id.gridview);
        // Item 1 of the first category's grid is expected to carry id 102; the balance reaches the
        // detail screen as the shop's text.
        clickItem(grid, 1);
        Intent detail = started(shop, ShopGoodsDetailActivity.class);
        assertEquals(102, detail.getIntExtra("id", 0));
        assertEquals(text(shop, R.id.score), detail.getStringExtra("score"));

        View change = shop.findViewById(R.id.img_qiehuan);
        assertEquals(View.VISIBLE, change.getVisibility());
        change.performClick();
        DealerListActivity dealers = open(DealerListActivity.class, started(shop, DealerListActivity.class));
        // The shop closes when it opens the dealer list, and the list closes when it opens the
        // next shop, so the picked dealer's shop is a new screen.
        assertTrue(shop.isFinishing());
        ListView list = (ListView) dealers.findViewById(R.id.listview);
        waitCount(list, 2);
        clickItem(list, 1);
        ScoreShopActivity other = open(ScoreShopActivity.class, started(dealers, ScoreShopActivity.class));
        assertTrue(dealers.isFinishing());
        waitCount((ListView) other.findViewById(R.id.listview), 3);
        texts = texts(other.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("泉州丰泽钢材经销部") && texts.contains("220"));
        assertFalse(texts.toString().contains("市场价"));  // this dealer hides market prices
        list = (ListView) other.findViewById(R.id.listview);
        // Row 1 is built straight from the adapter rather than taken from the laid-out children.
        list.getAdapter().getView(1, null, list).findViewById(R.id.img_pic).performClick();
        assertNull(shadowOf(other).peekNextStartedActivity());  // 生活用品: no goods at this dealer

        MainActivity home = open(MainActivity.class, new Intent());  // the points-mall tile now carries the pick
        waitFor("home grid", () -> home.findViewById(R.id.rv_api) != null);
        GridView tiles = (GridView) home.findViewById(R.id.rv_api);
        waitCount(tiles, 5);
        // Tile 3 is the points mall; dealer_id "2" shows that the pick of row 1 in the dealer list
        // was stored and reused.
        clickItem(tiles, 3);
        assertEquals("2", started(home, ScoreShopActivity.class).getStringExtra("dealer_id"));

        ScoreShopActivity user = openShop("13900000001");  // no admin: the default dealer, no switch
        assertEquals("300", text(user, R.id.score));
        assertTrue(texts(user.getWindow().getDecorView()).contains("厦门湖里钢材经销部"));
        assertEquals(View.GONE, user.findViewById(R.id.img_qiehuan).getVisibility());
    }

    @Test
    public void shopTypeListsPagesSearchesAndOpensGoods() {
        ScoreShopActivity shop = openShop("13800000000");
        shopRow(shop, R.id.img_pic).performClick();
        Intent intent = started(shop, ScoreShopTypeActivity.class);
        // The category id travels as a string; row 0 is category 1.
        assertEquals("1", intent.getStringExtra("integral_type_id"));
        ScoreShopTypeActivity type = open(ScoreShopTypeActivity.class, intent);
        GridView grid = (GridView) type.findViewById(R.id.grid);
        waitCount(grid, 4);
        List<String> texts = texts(grid);
        assertTrue(texts.toString(), texts.contains("钢卷尺") && texts.contains("规格:长度:5米") && texts.contains("800"));
        assertFalse(texts.contains("保温杯"));  // another category

        // drag and release at the end of the list: the next page
        long t = SystemClock.uptimeMillis();
        // The events run at t, t+50, t+1000 and t+1000, with y going 300, 150, 150, 150: an upward
        // drag of 150 pixels, then a second without movement before the release.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 150, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 100, 150, 0));  // held: no fling
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 150, 0));
        // The second page adds one item to the four of the first.
        waitCount(grid, 5);
        assertEquals("电动扳手", goodName(grid, 4));

        EditText search = (EditText) type.findViewById(R.id.et_search);
        // A text of two spaces counts as empty and is answered with a toast rather than a search.
        search.setText("  ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForToast("请输入搜索内容");
        search.setText("手");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitCount(grid, 2);
        assertEquals("电动扳手", goodName(grid, 1));
        clickItem(grid, 1);
        Intent detail = started(type, ShopGoodsDetailActivity.class);
        assertEquals(105, detail.getIntExtra("id", 0));
        assertEquals(text(shop, R.id.score), detail.getStringExtra("score"));

        // Port 1 on the local host has no server, so this screen's first list request fails; the
        // client is rebuilt from the steel.server property before the search, so only that first
        // load fails and the search is shown to work after it.
        OkHttpUtils.initClient(MyApplication.buildClient("http://127.0.0.1:1"));  // the first list fails
        ScoreShopTypeActivity failed = open(ScoreShopTypeActivity.class, intent);
        waitForToast(failed.getString(R.string.http_failed));
        OkHttpUtils.initClient(MyApplication.buildClient(System.getProperty("steel.server")));
        search = (EditText) failed.findViewById(R.id.et_search);
        search.setText("手");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitCount((GridView) failed.findViewById(R.id.grid), 2);
    }

    private static String goodName(GridView grid, int position) {
        // The item's view exists only once its position is within the visible range, so the grid
        // is scrolled there first and the child index is then offset by the first visible
        // position.
        grid.setSelection(position);
        waitFor("scrolled", () -> grid.getLastVisiblePosition() >= position);
        return ((TextView) grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void scoreSortOpensFourRankings() {
        loginAs("13800000000");
        ScoreActivity score = open(ScoreActivity.class, new Intent());
        score.findViewById(R.id.rl_score_sort).performClick();
        ScoreSortActivity sort = open(ScoreSortActivity.class, started(score, ScoreSortActivity.class));
        ListView list = (ListView) sort.findViewById(R.id.listView);
        waitCount(list, 4);
        // Rank names in list order; each row's URL is built from its rank name, the access key and
        // the stored token.
        String[] ranks = {"weekRank", "monthRank", "monthMonthRank", "ranking"};
        for (int i = 0; i < 4; i++) {
            // started() takes each intent off the queue before the next row is clicked, so each
            // check sees the intent of its own row.
            list.getChildAt(i).findViewById(R.id.tv_content).performClick();
            Intent web = started(sort, WebViewActivity.class);
            assertEquals("https://api.shop.example/newapi/" + ranks[i] + "/YOUR_ACCESS_KEY/token-13800000000",
                    web.getStringExtra("WEBVIEW_URL"));
        }
    }

    private IntegralDeductionActivity openDeduction(String phone, String amount) {
        loginAs(phone);
        IntegralDeductionActivity d = open(IntegralDeductionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IntegralDeductionActivity.class).putExtra("amount", amount));
        // The screen is ready once integralDiscount has answered and the hint names this order's
        // cap of 1000 points.
        waitFor("integralDiscount", () -> ((EditText) d.findViewById(R.id.et_integral)).getHint().toString().equals("最多可抵扣1000积分"));
        return d;
    }

    private static void deduct(Activity d, String integral) {
        ((EditText) d.findViewById(R.id.et_integral)).setText(integral);
        d.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void deductionChecksCapBalanceAndAmountThenReturns() {
        IntegralDeductionActivity d = openDeduction("13800000000", "5");
        assertTrue(Integer.parseInt(text(d, R.id.tv_integral)) >= 1200);
        // 1001 is one point over the cap.
        deduct(d, "1001");
        waitForToast("超过了本订单抵扣的积分数");
        // 600 is within the cap but worth more than the amount of 5: at 250 points giving 2.5, 600
        // points would give 6.
        deduct(d, "600");
        waitForToast("积分抵扣金额不能超过实付金额");
        // An eleven-digit value, beyond the int range, is expected to give the cap toast rather
        // than a failure.
        deduct(d, "99999999999");
        waitForToast("超过了本订单抵扣的积分数");
        assertFalse(d.isFinishing());
        // 250 passes the cap, the amount (2.5 is within 5) and the balance, so the screen finishes
        // with its result.
        deduct(d, "250");
        assertTrue(d.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        assertEquals("250", shadowOf(d).getResultIntent().getStringExtra("integral"));
        assertEquals("2.5", shadowOf(d).getResultIntent().getStringExtra("deduction_money"));

        // With an amount of 100, 500 points are within the cap and worth 5, so only the balance of
        // 300 refuses them.
        IntegralDeductionActivity poor = openDeduction("13900000001", "100");
        assertEquals("300", text(poor, R.id.tv_integral));
        deduct(poor, "500");
        waitForToast("积分不足");
        assertFalse(poor.isFinishing());

        loginAs("13700000000");  // no such session: integralDiscount refuses, no balance is known
        IntegralDeductionActivity lost = open(IntegralDeductionActivity.class, new Intent().putExtra("amount", "100"));
        // The dialog shown during the integralDiscount request closes once it is answered; with no
        // balance known, even 0 points leave the screen open.
        waitFor("integralDiscount answered", () -> !ShadowDialog.getLatestDialog().isShowing());
        deduct(lost, "0");
        assertFalse(lost.isFinishing());
    }

    @Test
    public void exchangeByHandAddsPointsAndOpensLuckyDraw() {
        ScoreShopActivity shop = openShop("13800000000");
        // Read after the shop has loaded, so the balance is later expected to be exactly 200
        // higher.
        int before = Integer.parseInt(text(shop, R.id.score));
        shopRow(shop, R.id.img_pic).performClick();
        // The category screen is opened now so that it is alive when the exchange's event arrives,
        // and its held balance can be checked.
        ScoreShopTypeActivity type = open(ScoreShopTypeActivity.class, started(shop, ScoreShopTypeActivity.class));
        GridView grid = (GridView) type.findViewById(R.id.grid);
        waitCount(grid, 4);

        HandPointexchangdeActivity hand = openHandInput();
        // Sending with no code gives a toast and keeps the screen open.
        hand.findViewById(R.id.get).performClick();
        waitForToast("输入内容不能为空");
        assertFalse(hand.isFinishing());

        List<String> urls = Collections.synchronizedList(new ArrayList<>());  // the requests as the app makes them
        OkHttpClient.Builder client = OkHttpUtils.getOkHttpClient().newBuilder();
        // Index 0 puts this interceptor ahead of the client's others, so it records each request
        // as the app built it.
        client.interceptors().add(0, chain -> {
            urls.add(chain.request().url().toString());
            return chain.proceed(chain.request());
        });
        // initClient replaces the client that OkHttpUtils hands out, so the later requests made
        // through it in this test are recorded.
        OkHttpUtils.initClient(client.build());
        PointexchangdeActivity ex = exchange("PC10000002");
        assertEquals("false", shadowOf(ex).getResultIntent().getStringExtra("is_packet"));
        GetIntegralResultActivity result = open(GetIntegralResultActivity.class, started(ex, GetIntegralResultActivity.class));
        assertEquals("钢材示例有限公司", text(result, R.id.tv_company_name));
        assertEquals("200", text(result, R.id.tv_integral));
        assertEquals("5", text(result, R.id.tv_gangbi));

        ViewGroup root = (ViewGroup) ((ViewGroup) result.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(root.getChildCount() - 1).performClick();  // android:onClick="lucky"
        LuckyDrawActivity lucky = open(LuckyDrawActivity.class, started(result, LuckyDrawActivity.class));
        WebView web = (WebView) lucky.findViewById(R.id.webview);
        assertEquals("https://api.shop.example/raffle?access_token=token-13800000000&access_key=YOUR_ACCESS_KEY&number=PC10000002",
                shadowOf(web).getLastLoadedUrl());

        // the exchange's IntegralEve makes the shop ask integralStore again
        String after = String.valueOf(before + 200);
        // For example, a balance of 1200 before gives "1400"; the score text is compared as a
        // string.
        waitFor("shop balance " + after, () -> after.equals(text(shop, R.id.score)));
        waitFor("category screen's balance", () -> {
            // Each try clicks the first goods item and takes the detail intent, so the loop
            // repeats until the category screen's held balance has changed.
            clickItem(grid, 0);  // the goods detail gets the balance this screen holds
            return after.equals(started(type, ShopGoodsDetailActivity.class).getStringExtra("score"));
        });
        // The list is copied before iteration because OkHttp threads may still add to it.
        for (String url : new ArrayList<>(urls)) {  // the balance asked with the session token, never in clear
            // Only URLs ending in /integralStore are checked, and each must use https.
            assertTrue(url, !url.endsWith("/integralStore") || url.startsWith("https:"));
        }

        // the exchange stored the company for the typing screen; the same code a second time
        assertEquals("钢材示例有限公司", text(openHandInput(), R.id.companyname));
        PointexchangdeActivity again = exchange("PC10000002");
        waitForToast("该积分码已被使用");
        assertNull(shadowOf(again).peekNextStartedActivity());
    }
}
