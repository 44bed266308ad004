/*
 * Drives the order SDK's screens under Robolectric, with gateway answers read from JSON files that
 * answersFrom selects through the mtop.response.dir property. Each test opens a screen from a link
 * or a recorded started intent, then polls with waitFor. That helper idles the main looper and
 * joins the text of every visible TextView into one '|'-separated string, which the assertions
 * then check. findText and findById locate the views to click, and clicks record new intents on
 * the activity's shadow, which the tests read back and launch in turn. tearDown clears the
 * property and the SDK's log switch after every test.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.order.OrderSdk;
import com.taobao.order.detail.ui.OrderDetailActivity;
import com.taobao.order.list.OrderListActivity;
import com.taobao.order.list.OrderSearchResultActivity;
import com.taobao.order.list.utils.ParseIntent;
import com.taobao.order.protocol.ApiProtocol;
import com.taobao.order.search.OrderSearchActivity;
import com.taobao.order.search.utils.HistorySharedPreferences;
import com.taobao.tao.purchase.utils.ProviderUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The order screens as the app opens them, with the gateway's answers from
 * src/test/resources/order: the order list link (after a payment, ProviderUtils), an order's
 * button to its detail, the list's search page with its history and recommendations, and the
 * search results.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {

    /**
     * Only the file's folder goes into the property; the file name must exist there, or
     * getResource returns null and toURI throws. For example,
     * "batch/mtop.order.queryBoughtList_4.0.json" selects the order/batch folder.
     */
    private static void answersFrom(String file) throws Exception {
        File answer = new File(OrderScreensTest.class.getResource("/order/" + file).toURI());
        System.setProperty("mtop.response.dir", answer.getParent());
    }

    @Test
    public void orderListLinkShowsTheOrdersAndAnOrdersButtonOpensItsDetail() throws Exception {
        answersFrom("mtop.order.queryBoughtList_4.0.json");
        // A plain host activity to start the list from, standing in for the screen shown after a
        // payment.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ProviderUtils.startOrderListActivity(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), started.getComponent().getClassName());

        Activity list = Start.launch(started);
        // waitFor returns the collected texts, which each assertion passes as its message so a
        // failure shows what was on screen.
        String texts = waitFor(list, "Silk scarf");
        // The tab titles are adjacent TextViews, so they come out joined by '|' in collection
        // order.
        assertTrue(texts, texts.contains("全部|待付款|待发货|待收货|待评价"));
        assertTrue(texts, texts.contains("Silk Shop") && texts.contains("等待买家付款") && texts.contains("￥25.00"));

        // the order's "查看详情" button runs its event template: the detail link of this order
        findText(list.getWindow().getDecorView(), "查看详情").performClick();
        // Idling runs the work the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals("9001", detailIntent.getData().getQueryParameter("bizOrderId"));
        // so does the order's item
        View item = findText(list.getWindow().getDecorView(), "Silk scarf");
        // The item's TextView has no listener of its own; this climbs parents until one has a
        // click listener.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The item's click and the button's click must lead to the same detail link.
        assertEquals(detailIntent.getData(), shadowOf(list).getNextStartedActivity().getData());

        Activity detail = Start.launch(detailIntent);
        texts = waitFor(detail, "Li Lei");
        assertTrue(texts, texts.contains("1 Silk Road, Hangzhou") && texts.contains("9001") && texts.contains("付款"));

        // an operation whose template calls the gateway (doOp) shows the gateway's message
        findText(detail.getWindow().getDecorView(), "确认收货").performClick();
        // Polls for up to 50 rounds of 100 ms (about five seconds), because the gateway call
        // answers asynchronously.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("已确认收货", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listWithoutAnAnswerShowsTheErrorAndItsRetryLoadsTheOrders() throws Exception {
        // A folder with no answer files makes the list request fail, so the screen shows its error
        // text and the "刷新" button.
        System.setProperty("mtop.response.dir", new File("target/no-answers").getAbsolutePath());
        Activity list = Start.launch(Start.intent(new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("http://tm.m.taobao.com/list.htm?OrderListType=wait_to_pay"))));
        String texts = waitFor(list, "刷新");
        assertTrue(texts, texts.contains("NETWORK_ERROR") && !texts.contains("Silk scarf"));

        // The answers are switched before the retry, so the same open list loads the orders on its
        // second request.
        answersFrom("mtop.order.queryBoughtList_4.0.json");
        findText(list.getWindow().getDecorView(), "刷新").performClick();
        texts = waitFor(list, "Silk scarf");
        assertTrue(texts, texts.contains("Silk scarf") && !texts.contains("NETWORK_ERROR"));
    }

    @Test
    public void cancellingAnOrderAsksTheReasonThenSendsItWithTheCancel() throws Exception {
        answersFrom("mtop.order.queryDetail_4.0.json");
        Activity detail = Start.launch(Start.intent(new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("http://tm.m.taobao.com/order/order_detail.htm?bizOrderId=9001"))));
        waitFor(detail, "取消订单");
        final java.util.Map<String, String> sent = new java.util.HashMap<String, String>();
        // tearDown switches logging back off, so the change does not leak into other tests.
        OrderSdk.setLogSwitcher(true);
        // The hook is installed after the detail has loaded, so it captures only the requests the
        // cancel flow sends.
        OrderSdk.setApiProtocol(new ApiProtocol() {
            @Override
            public void onRequest(String api, String version, java.util.Map<String, String> params) {
                sent.put("api", api);
                // The params are merged flat into sent, alongside the "api" key.
                sent.putAll(params);
            }
        });
        findText(detail.getWindow().getDecorView(), "取消订单").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the button's native step asks the reason; the chosen one goes with its next event (doAny)
        android.app.AlertDialog reasons = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(reasons.isShowing());
        // The expected reason sits at list index 1; choosing it and confirming must send reasonId
        // "2" in the request's "map" param, which carries JSON text.
        assertEquals("信息填写错误", reasons.getListView().getAdapter().getItem(1));
        shadowOf(reasons).clickOnItem(1);
        reasons.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("mtop.order.doAny", sent.get("api"));
        assertEquals("9001", sent.get("orderId"));
        assertEquals("{\"reasonId\":\"2\"}", sent.get("map"));
    }

    @Test
    public void checkedOrdersArePaidTogetherByTheBatchButton() throws Exception {
        answersFrom("batch/mtop.order.queryBoughtList_4.0.json");
        Activity list = Start.launch(Start.intent(new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("http://tm.m.taobao.com/list.htm?tabCode=waitPay"))));
        String texts = waitFor(list, "Tea set");
        // The batch pay button is absent until orders are checked.
        assertTrue(texts, !texts.contains("合并付款"));

        java.util.List<View> boxes = new java.util.ArrayList<View>();
        findById(list.getWindow().getDecorView(), R.id.orderlist_shop_check, boxes);
        // findById counts only the check boxes of the tab on screen; exactly two orders are
        // checked here.
        assertEquals(2, boxes.size());
        boxes.get(0).performClick();
        boxes.get(1).performClick();
        texts = waitFor(list, "合并付款");
        assertTrue(texts, texts.contains("合并付款"));

        findText(list.getWindow().getDecorView(), "合并付款").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pay = shadowOf(list).getNextStartedActivity();
        // Both order ids travel in one "orderId" parameter, joined by a comma.
        assertEquals("9001,9002", pay.getData().getQueryParameter("orderId"));
    }

    @Test
    public void tabWithoutOrdersShowsTheEmptyView() throws Exception {
        answersFrom("empty/mtop.order.queryBoughtList_4.0.json");
        Activity list = Start.launch(Start.intent(new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("http://tm.m.taobao.com/list.htm?tabCode=waitRate"))));
        String texts = waitFor(list, "您还没有相关的订单");
        assertTrue(texts, texts.contains("您还没有相关的订单") && !texts.contains("NETWORK_ERROR"));
    }

    @Test
    public void webPagesRefreshOrderBridgeReloadsTheOpenList() throws Exception {
        answersFrom("mtop.order.queryBoughtList_4.0.json");
        Activity list = Start.launch(Start.intent(new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("http://tm.m.taobao.com/list.htm"))));
        waitFor(list, "Silk scarf");

        // a web page (a rating or refund done in H5) calls the bridge that the list registered
        answersFrom("refreshed/mtop.order.queryBoughtList_4.0.json");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The plugin is created under a separate activity, so the refresh reaches the list only
        // through the bridge it registered.
        WVApiPlugin plugin = WVPluginManager.createPlugin("TBRefreshOrder", page, null);
        assertTrue(plugin.execute("refresh", "{}", null));
        String texts = waitFor(list, "Tea set");
        assertTrue(texts, texts.contains("Tea set") && !texts.contains("Silk scarf"));
    }

    @Test
    public void searchPageKeepsTheHistoryAndOpensTheResults() throws Exception {
        answersFrom("mtop.order.queryBoughtList_4.0.json");
        Activity list = Start.launch(Start.intent(new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("http://tm.m.taobao.com/list.htm"))));
        waitFor(list, "Silk scarf");
        list.findViewById(R.id.btn_search).performClick();
        Intent searchIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderSearchActivity.class.getName(), searchIntent.getComponent().getClassName());

        Activity search = Start.launch(searchIntent);
        String texts = waitFor(search, "Silk tie");
        assertTrue(texts, texts.contains("为你推荐") && texts.contains("Tea House"));
        // a key searched elsewhere reaches the open page through its history receiver
        HistorySharedPreferences.getInstance(search).saveSearchHistory("scarf");
        // The trailing '|' anchors the key at the end of a TextView's text in the collected
        // string.
        texts = waitFor(search, "scarf|");
        assertTrue(texts, texts.contains("历史搜索"));

        ((EditText) search.findViewById(R.id.order_search_edit)).setText("silk");
        search.findViewById(R.id.order_search_btn).performClick();
        // Searching finishes the search page itself, and the new key becomes the newest history
        // entry at index 0.
        assertTrue(search.isFinishing());
        assertEquals("silk", HistorySharedPreferences.getInstance(search).getSearchKeys().get(0));
        Intent resultIntent = shadowOf(search).getNextStartedActivity();
        assertEquals(OrderSearchResultActivity.class.getName(), resultIntent.getComponent().getClassName());
        Activity results = Start.launch(resultIntent);
        texts = waitFor(results, "Silk scarf");
        assertTrue(texts, texts.contains("Silk Shop"));
    }

    @Test
    public void historyKeyPressedIsSearchedAndKeptWhole() throws Exception {
        Activity search = searchPageWithHistory("scarf");
        // Pressing a history key searches it at once and keeps the whole key as the newest entry.
        findText(search.getWindow().getDecorView(), "scarf").performClick();
        assertTrue(search.isFinishing());
        assertEquals("scarf", HistorySharedPreferences.getInstance(search).getSearchKeys().get(0));
    }

    @Test
    public void anotherSavedKeyShowsOneHistoryRowUnderItsTitle() throws Exception {
        Activity search = searchPageWithHistory("scarf");
        HistorySharedPreferences.getInstance(search).saveSearchHistory("teapot");
        String texts = waitFor(search, "teapot|");
        // indexOf equal to lastIndexOf means "scarf|" occurs exactly once, so saving a second key
        // does not duplicate the first key's row.
        assertEquals(texts, texts.indexOf("scarf|"), texts.lastIndexOf("scarf|"));
        // The history title must appear before the new key in collection order, that is, above it.
        assertTrue(texts, texts.indexOf("历史搜索") >= 0 && texts.indexOf("历史搜索") < texts.indexOf("teapot|"));
    }

    @Test
    public void listLinkOpensItsTabUnderATurkishLocale() {
        java.util.Locale before = java.util.Locale.getDefault();
        // Under tr-TR, Java's locale-default case conversion maps 'i' and 'I' to dotted and
        // dotless forms, so this checks that the link's type still parses to "waitPay".
        java.util.Locale.setDefault(new java.util.Locale("tr", "TR"));
        try {
            Intent link = new Intent(Intent.ACTION_VIEW,
                    android.net.Uri.parse("http://tm.m.taobao.com/list.htm?OrderListType=wait_to_pay"));
            assertEquals("waitPay", new ParseIntent().getOrderTypeByIntent(link));
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    /** The search page, opened from the list's search button, once key shows in its history. */
    private static Activity searchPageWithHistory(String key) throws Exception {
        // Shared setup: list, then search page, then a saved key; each step waits for its text
        // before the next.
        answersFrom("mtop.order.queryBoughtList_4.0.json");
        Activity list = Start.launch(Start.intent(new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("http://tm.m.taobao.com/list.htm"))));
        waitFor(list, "Silk scarf");
        list.findViewById(R.id.btn_search).performClick();
        Activity search = Start.launch(shadowOf(list).getNextStartedActivity());
        waitFor(search, "Silk tie");
        HistorySharedPreferences.getInstance(search).saveSearchHistory(key);
        waitFor(search, key + "|");
        return search;
    }

    /**
     * Runs up to 50 rounds of 100 ms, rebuilding the text from scratch each round, and returns the
     * last collection even if text never appeared. The check comes first, so with an empty text
     * (indexOf is 0) no round runs and "" comes back. For example, views "Silk Shop" and "￥25.00"
     * give "Silk Shop|￥25.00|".
     */
    private static String waitFor(Activity activity, String text) throws InterruptedException {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < 50 && texts.indexOf(text) < 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            texts.setLength(0);
            collect(activity.getWindow().getDecorView(), texts);
        }
        return texts.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped with its whole subtree; only each view's own
        // visibility is checked on the way down.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void findById(View view, int id, java.util.List<View> found) {
        // only the views of the page on screen, not those of the pager's neighbouring tabs
        if (view.getId() == id && view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findById(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private static View findText(View view, String text) {
        // contentEquals compares the whole text, so "scarf" does not match "Silk scarf"; the first
        // match in depth-first order is returned, or null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @After
    public void tearDown() {
        OrderSdk.setLogSwitcher(false);
        System.clearProperty("mtop.response.dir");
    }
}
