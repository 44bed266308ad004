/*
 * Drives the logistics screens under Robolectric and checks what they show. Each test points the
 * mtop.response.dir system property at a directory of gateway answer files, launches a screen with
 * an Intent through Start.launch, then idles the main looper until an expected text appears.
 * waitFor and collect turn the visible view tree into one string of texts joined by '|', so an
 * expected fragment also fixes the order and adjacency of texts on screen. Some tests copy a
 * sample answer into a temp directory and edit its JSON first to build a variant case. tearDown
 * clears both directory properties after every test.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.taobao.cainiao.card.LogisticDetailCardActivity;
import com.taobao.cainiao.logistic.entity.PackageInfo2;
import com.taobao.cainiao.logistic.ui.adapter.PackageListItemView;
import com.taobao.cainiao.logistic.ui.view.LogisticDetailActivity;
import com.taobao.cainiao.logistic.ui.view.amap.ui.customer.GuoGuoAmapView;
import com.taobao.milavan.logistic.constant.NavUrlConstants;
import com.taobao.milavan.logistic.response.model.LogisticsDetailGoodsDO;
import com.taobao.milavan.hybrid.CNIMHybridAPI;

import mtopsdk.common.util.TBSdkLog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * The package card screen (part logistics) as its caller opens it, with the cards in the "data"
 * extra and the gateway's answers from src/test/resources/logistics.
 */
@RunWith(RobolectricTestRunner.class)
public class LogisticsScreensTest {

    /**
     * A single package as a JSON array, passed verbatim as the "data" extra; the first test
     * expects its status, goods name, company and trace number in the card's row, and its
     * goodsCount "2" as 共2件.
     */
    private static final String CARD = "[{\"tradeId\":\"9001\",\"orderCode\":\"LP7001\",\"traceNo\":\"YT7001\","
            + "\"cpCode\":\"YTO\",\"cpName\":\"圆通速递\",\"goodsName\":\"丝巾\",\"goodsCount\":\"2\","
            + "\"status\":\"TRANSPORT\",\"statusDesc\":\"运输中\"}]";

    /**
     * The property is set before the launch so the requests the card makes read answers from this
     * directory; an empty directory gives the no-answer case.
     */
    private static Activity openCard(String answerDir) throws Exception {
        System.setProperty("mtop.response.dir", answerDir);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogisticDetailCardActivity.class);
        intent.putExtra("data", CARD);
        return Start.launch(intent);
    }

    @Test
    public void cardShowsThePackagesTraceAndTheCountsPerState() throws Exception {
        // Only the parent directory is used: the named file just locates the folder where answer
        // files sit side by side, each named by API and version.
        File answers = new File(LogisticsScreensTest.class
                .getResource("/logistics/mtop.milavan.lpc.packagemtopservice.querypackagg_1.0.json").toURI());
        Activity card = openCard(answers.getParent());
        // The newest trace line comes only with the gateway's answer, so waiting for it means the
        // checks below run after loading.
        String texts = waitFor(card, "已到达杭州转运中心");
        // The goods name is followed by a space in its text view, so the fragment must include
        // that space.
        assertTrue(texts, texts.contains("运输中|丝巾 |圆通速递：YT7001|") && texts.contains("共2件"));
        // newest trace first, with its time and date
        assertTrue(texts, texts.indexOf("18:40|12-14|已到达杭州转运中心") < texts.indexOf("09:12|12-13|已揽收"));
        // counts: 2 waiting, 1 delivering, 120 in transit shown as 99+, none unsent (no badge), 3 signed
        assertTrue(texts, texts.contains("2|待取件|1|派送中|99+|运输中|未发货|3|近期签收"));
        // the ad service has no answer: the screen's own banner text
        assertTrue(texts, texts.contains("快递助手一键查全部包裹"));
    }

    @Test
    public void withoutGatewayAnswersTheCountsStayHiddenAndTheTraceIsEmpty() throws Exception {
        // A fresh directory under the app's cache holds no answer file for any request; mkdirs
        // does nothing if it already exists.
        File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "no-answers");
        empty.mkdirs();
        Activity card = openCard(empty.getPath());
        String texts = waitFor(card, "暂无物流信息");
        assertTrue(texts, texts.contains("暂无物流信息"));
        // The loading text must be replaced, not left beside the empty-trace message.
        assertFalse(texts, texts.contains("正在加载物流信息"));
        // The labels follow one another with nothing between them, so every count view is hidden,
        // since collect skips views that are not VISIBLE.
        assertTrue(texts, texts.contains("|待取件|派送中|运输中|未发货|近期签收|"));
    }

    /** the package detail link opens the detail screen, which asks the gateway for the package and shows it */
    @Test
    public void detailLinkShowsThePackagesStatusTraceAndCompany() throws Exception {
        File answers = new File(LogisticsScreensTest.class
                .getResource("/logistics/mtop.milavan.ld.detail.tradeId.orderCode.mailNo.resCode.get_1.0.json").toURI());
        System.setProperty("mtop.response.dir", answers.getParent());
        // Built as a caller would: a VIEW intent on the package detail URL with the order and mail
        // number as query parameters.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(NavUrlConstants.PACKAGE_DETAIL_URL + "?orderId=9001&mailNo=YT7001"));
        // Restricting the intent to the app's own package makes resolveActivity choose among this
        // app's activities, so the assertion checks the manifest's filter for this link.
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo detail = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(LogisticDetailActivity.class.getName(), detail.activityInfo.name);
        // Resolution yields only the class name; setting it explicitly makes the launch target
        // that activity.
        intent.setClassName(RuntimeEnvironment.getApplication(), detail.activityInfo.name);
        Activity screen = Start.launch(intent);
        String texts = waitFor(screen, "圆通速递");
        assertTrue(texts, texts.contains("运输中") && texts.contains("已到达杭州转运中心") && texts.contains("圆通速递"));
    }

    /** a package with a geocoded trace is shown on the map, its start and end marked, its exception board over the map */
    @Test
    public void detailOfATracedPackageShowsItOnTheMap() throws Exception {
        File answers = new File(LogisticsScreensTest.class
                .getResource("/logistics-map/mtop.milavan.ld.detail.tradeId.orderCode.mailNo.resCode.get_1.0.json").toURI());
        System.setProperty("mtop.response.dir", answers.getParent());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogisticDetailActivity.class);
        // Only orderId is given; the detail answer comes from the logistics-map directory.
        intent.putExtra("orderId", "9001");
        Activity screen = Start.launch(intent);
        String texts = waitFor(screen, "因天气原因，派送可能延迟");
        assertTrue(texts, texts.contains("因天气原因，派送可能延迟") && texts.contains("已到达杭州转运中心"));
        View map = screen.findViewById(com.taobao.htao.android.R.id.map_view);
        assertEquals(View.VISIBLE, map.getVisibility());
        // The map view's last child is taken as the GuoGuoAmapView whose markers are read below.
        GuoGuoAmapView amap = (GuoGuoAmapView) ((ViewGroup) map).getChildAt(((ViewGroup) map).getChildCount() - 1);
        // the marks come with the route's answer, once the map's camera is at rest: the start, the
        // last place passed (the package's position) and the receiver's city
        StringBuilder places = new StringBuilder();
        // Polls up to 50 rounds of 100 ms, about 5 seconds, until the receiver's latitude 39.9
        // appears; each round rebuilds the string, so it reflects the markers after the last idle.
        for (int i = 0; i < 50 && places.indexOf("39.9") < 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            places.setLength(0);
            for (Marker marker : amap.mAMap.getMapScreenMarkers()) {
                // Double's toString prints 39.9 as "39.9", and the pipe after each longitude makes
                // "30.27,120.15|" match only that exact longitude.
                places.append(marker.getPosition().latitude).append(',').append(marker.getPosition().longitude).append('|');
            }
        }
        assertTrue(places.toString(), places.indexOf("30.27,120.15|") >= 0 && places.indexOf("31.23,121.47|") >= 0
                && places.indexOf("39.9,116.4|") >= 0);
    }

    /**
     * A package with a hurry reminder (strategy C3) on the map's truck: a tap on it sends the customer's work order
     * (once, whatever more taps) and opens the hurry dialog. The bubble is on the truck once the route's marks are drawn;
     * a tap on a mark without one does nothing.
     */
    @Test
    public void hurryBubblesTapSendsTheWorkOrderOnce() throws Exception {
        File map = new File(LogisticsScreensTest.class
                .getResource("/logistics-map/mtop.milavan.ld.detail.tradeId.orderCode.mailNo.resCode.get_1.0.json").toURI());
        // The map sample is edited in memory: its past trace coding is removed and a C3 bubble is
        // put on the exception service.
        JSONObject answer = JSON.parseObject(new String(java.nio.file.Files.readAllBytes(map.toPath()), "UTF-8"));
        JSONObject attr = answer.getJSONObject("data").getJSONArray("detailViewList").getJSONObject(0).getJSONObject("extPackageAttr");
        attr.getJSONObject("TRACE_SERVICE").remove("PAST_TRACE_CODING");
        attr.getJSONObject("LSA_EXCEPTION_SERVICE").put("BUBBLE",
                JSON.parseObject("{\"strategyId\": \"C3\", \"title\": \"催一下\", \"feature\": {\"noCousumerWorkOrder\": true}}"));
        // The edited answer goes into a new temp directory under the same file name, and the route
        // answer is copied beside it, because every answer is read from the one directory that
        // mtop.response.dir names.
        File answers = java.nio.file.Files.createTempDirectory("hurry").toFile();
        java.nio.file.Files.write(new File(answers, map.getName()).toPath(), answer.toJSONString().getBytes("UTF-8"));
        String route = "mtop.taobao.logisticsdetailservice.queryGaoDoDirectionInfo_1.0.json";
        java.nio.file.Files.copy(new File(map.getParentFile(), route).toPath(), new File(answers, route).toPath());
        System.setProperty("mtop.response.dir", answers.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogisticDetailActivity.class);
        intent.putExtra("orderId", "9001");
        Activity screen = Start.launch(intent);
        waitFor(screen, "已到达杭州转运中心");
        ViewGroup mapView = screen.findViewById(com.taobao.htao.android.R.id.map_view);
        GuoGuoAmapView amap = (GuoGuoAmapView) mapView.getChildAt(mapView.getChildCount() - 1);
        // Waits up to about 5 seconds for the start mark, so that getMarker returns it for the
        // projection below.
        for (int i = 0; i < 50 && amap.getMarker("start_marker") == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Projects the truck's geographic position to screen pixels so the taps land on its
        // marker.
        Point truck = amap.mAMap.getProjection().toScreenLocation(amap.getMarker("start_marker").getPosition());
        // Touches go to the map's first child rather than to the map view itself.
        View surface = amap.getChildAt(0);
        // The log is cleared and mtop logging turned on only around the taps, so the count below
        // sees just the requests the taps cause.
        ShadowLog.clear();
        TBSdkLog.setPrintLog(true);
        // the receiver's mark carries no bubble: its tap does nothing
        Point receiver = amap.mAMap.getProjection().toScreenLocation(new LatLng(39.9, 116.4));
        // One tap on the receiver, then two on the truck: the first must send nothing and the
        // third must not send again, so exactly one create request is expected.
        for (Point at : new Point[]{receiver, truck, truck}) {
            // Each tap is a DOWN then an UP at the same point, followed by an idle so its handlers
            // run before the next tap.
            surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
            surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.x, at.y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        TBSdkLog.setPrintLog(false);
        int sent = 0;
        // Counts log lines of the remote business tag whose message starts a request to the work
        // order create API.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("mtop.rb-RemoteBusiness")) {
            sent += item.msg.startsWith("startRequest [apiName=mtop.milavan.ld.lsa.workorder.create;") ? 1 : 0;
        }
        assertEquals(1, sent);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** an order of several packages opens as the package list: each package's company, mail number and newest trace */
    @Test
    public void detailOfSeveralPackagesShowsThePackageList() throws Exception {
        File answers = new File(LogisticsScreensTest.class
                .getResource("/logistics-list/mtop.milavan.ld.detail.tradeId.orderCode.mailNo.resCode.get_1.0.json").toURI());
        System.setProperty("mtop.response.dir", answers.getParent());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogisticDetailActivity.class);
        intent.putExtra("orderId", "9001");
        Activity screen = Start.launch(intent);
        // Waits for the second package's company line, which shows the list rows are built.
        String texts = waitFor(screen, "顺丰速运：SF8002");
        // Both rows carry the same newest trace text, so each row's company line fixes which
        // package it belongs to.
        assertTrue(texts, texts.contains("2个包裹|运输中|圆通速递：YT7001|已到达杭州转运中心|")
                && texts.contains("已签收|顺丰速运：SF8002|已到达杭州转运中心|"));
        // a package's row opens its detail with the package detail link, the package chosen
        ViewGroup list = screen.findViewById(com.taobao.htao.android.R.id.logistic_detail_listview);
        // Child 2 is the row expected to yield the mark SF8002_LP8002, that is, the second
        // package.
        list.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click only starts an activity; the shadow records the intent, which must carry the
        // bare detail URL and resolve to LogisticDetailActivity.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(NavUrlConstants.PACKAGE_DETAIL_URL, String.valueOf(detail.getData()));
        assertEquals("SF8002_LP8002", detail.getStringExtra("select_package_mark"));
        assertEquals(LogisticDetailActivity.class.getName(),
                screen.getPackageManager().resolveActivity(detail, 0).activityInfo.name);
    }

    /** a package row bound again to a package without goods shows no goods of the package it showed before */
    @Test
    public void packageRowReboundToAPackageWithoutGoodsShowsNone() {
        // Inflated without a parent; the row is bound directly, with no screen around it.
        PackageListItemView row = (PackageListItemView) android.view.LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(com.taobao.htao.android.R.layout.logistic_detail_package_list_item, null);
        PackageInfo2 info = new PackageInfo2();
        info.goodsList = java.util.Collections.singletonList(new LogisticsDetailGoodsDO());
        row.setPackageInfo(info);
        // The same object is rebound with its goods set to null, and the goods container must be
        // emptied rather than keep the earlier row.
        info.goodsList = null;
        row.setPackageInfo(info);
        assertEquals(0, ((ViewGroup) row.findViewById(com.taobao.htao.android.R.id.goods_info_list)).getChildCount());
    }

    /** a package in transit whose trace has only its receiver's place shows the detail with its map */
    @Test
    public void detailOfAPackageWithOnlyItsEndOnTheMapShowsTheMap() throws Exception {
        File map = new File(LogisticsScreensTest.class
                .getResource("/logistics-map/mtop.milavan.ld.detail.tradeId.orderCode.mailNo.resCode.get_1.0.json").toURI());
        JSONObject answer = JSON.parseObject(new String(java.nio.file.Files.readAllBytes(map.toPath()), "UTF-8"));
        JSONObject trace = answer.getJSONObject("data").getJSONArray("detailViewList").getJSONObject(0)
                .getJSONObject("extPackageAttr").getJSONObject("TRACE_SERVICE");
        // Both the start and the past trace codings are dropped, so only the end place remains.
        trace.remove("START_TRACE_CODING");
        trace.remove("PAST_TRACE_CODING");
        // Only the detail answer is written here; no route answer is copied beside it.
        File answers = java.nio.file.Files.createTempDirectory("end-only").toFile();
        java.nio.file.Files.write(new File(answers, map.getName()).toPath(), answer.toJSONString().getBytes("UTF-8"));
        System.setProperty("mtop.response.dir", answers.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogisticDetailActivity.class);
        intent.putExtra("orderId", "9001");
        Activity screen = Start.launch(intent);
        String texts = waitFor(screen, "已到达杭州转运中心");
        assertTrue(texts, texts.contains("已到达杭州转运中心"));
        assertEquals(View.VISIBLE, screen.findViewById(com.taobao.htao.android.R.id.map_view).getVisibility());
    }

    /**
     * Runs up to 50 rounds of 100 ms, about 5 seconds; it returns the last string even if the text
     * never appeared, so callers assert on it and the failure message shows what was on screen.
     */
    private static String waitFor(Activity activity, String text) throws InterruptedException {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < 50 && texts.indexOf(text) < 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // a list makes its rows when it is laid out
            View screen = activity.getWindow().getDecorView();
            // Lists create their rows only when laid out, so the whole window is measured and laid
            // out at exactly 480 by 800 pixels in every round.
            screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 480, 800);
            // Reset each round so the result holds only the current texts.
            texts.setLength(0);
            collect(activity.getWindow().getDecorView(), texts);
        }
        return texts.toString();
    }

    /**
     * Depth-first, in child order; a view that is not VISIBLE hides its whole subtree, and
     * TextView subclasses such as buttons and edit fields count too.
     */
    private static void collect(View view, StringBuilder out) {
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

    /** the IM bridge's upload puts the page's file on the upload server and answers its url */
    @Test
    public void imBridgeUploadsTheFileAndAnswersItsUrl() throws Exception {
        File cdn = java.nio.file.Files.createTempDirectory("cdn").toFile();
        File voice = File.createTempFile("voice", ".amr");
        // The upload destination; the file is expected under its milavan_im_oss subfolder.
        System.setProperty("mtop.upload.dir", cdn.getPath());
        // A one-element array lets the anonymous callbacks store the answer; a failure is marked
        // with a "failed " prefix to tell it apart.
        final String[] answer = new String[1];
        CNIMHybridAPI bridge = new CNIMHybridAPI();
        bridge.initialize(RuntimeEnvironment.getApplication(), null);
        // The call must return true, yet the answer arrives later through one of the callbacks.
        assertTrue(bridge.execute("upload", "{\"filePath\":\"" + voice.getPath() + "\",\"fileType\":\"amr\"}",
                new WVCallBackContext(null, "1", null, null, new IJsApiSucceedCallBack() {
                    @Override
                    public void succeed(String result) {
                        answer[0] = result;
                    }
                }, new IJsApiFailedCallBack() {
                    @Override
                    public void fail(String result) {
                        answer[0] = "failed " + result;
                    }
                })));
        // Polls up to 100 rounds of 20 ms, about 2 seconds, idling the main looper each time.
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The uploaded copy keeps the temp file's name.
        File uploaded = new File(new File(cdn, "milavan_im_oss"), voice.getName());
        assertTrue(uploaded.exists());
        assertTrue(answer[0], answer[0].contains(voice.getName()));
        assertFalse(answer[0], answer[0].startsWith("failed"));
    }

    @After
    public void tearDown() {
        // Clearing both properties keeps one test's directories from carrying into the next.
        System.clearProperty("mtop.upload.dir");
        System.clearProperty("mtop.response.dir");
    }
}
