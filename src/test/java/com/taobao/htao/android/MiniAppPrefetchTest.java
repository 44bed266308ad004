package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.ariver.app.api.App;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * Part miniapp: the data prefetch job (TriverDataPrefetchJob on the kit's preload scheduler, run by the container at
 * the app's start) fetches what the app's info lists, and the page's getPrefetchData answers it.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppPrefetchTest {
    private static final String CALL = "{\"type\":\"mtop\",\"timeout\":\"3000\",\"params\":{\"api\":\"mtop.shop.get\",\"data\":{\"shopId\":\"${shopId}\"}}}";

    @After
    public void clearGateway() {
        System.clearProperty("mtop.response.dir");
    }

    private static App open(String sample, String shopId) throws Exception {
        System.setProperty("mtop.response.dir", new File(MiniAppPrefetchTest.class.getResource("/" + sample
                + "/mtop.global.platform.miniapp.appinfo.get_1.0.json").toURI()).getParent());
        return MiniAppTest.open("https://m.duanqu.com?_ariver_appid=3000000026&page=pages/shop/index&shopId=" + shopId).getApp();
    }

    /** The app's info lists an mtop prefetch with the start's shop id; the page's same call gets the gateway's data. */
    @Test
    public void startedAppsPrefetchAnswersThePage() throws Exception {
        App app = open("miniapp-prefetch", "7");
        JSONObject answer = null;
        for (int i = 0; i < 50 && (answer == null || !Boolean.TRUE.equals(answer.get("success"))); i++) {
            answer = MiniAppTest.call(app, "getPrefetchData", JSON.parseObject(CALL)).get(0);
            Thread.sleep(20);
        }
        assertEquals(Boolean.TRUE, answer.get("success"));
        assertEquals("Silk", answer.getJSONObject("result").getString("name"));
    }

    /** Two entries depend on the same entry: each runs after it, and the page gets the data of both. */
    @Test
    public void everyDependentOfAnEntryIsPrefetched() throws Exception {
        App app = open("miniapp-prefetch-chain", "9");
        String[][] expected = {{"mtop.goods.get", "Tea"}, {"mtop.coupon.get", "Ten off"}};
        for (String[] api : expected) {
            JSONObject call = JSON.parseObject(CALL);
            call.getJSONObject("params").put("api", api[0]);
            JSONObject answer = null;
            for (int i = 0; i < 50 && (answer == null || !Boolean.TRUE.equals(answer.get("success"))); i++) {
                answer = MiniAppTest.call(app, "getPrefetchData", call).get(0);
                Thread.sleep(20);
            }
            assertEquals(api[0], Boolean.TRUE, answer.get("success"));
            assertEquals(api[1], answer.getJSONObject("result").getString("name"));
        }
    }

    /** The gateway refuses the prefetch: the job reports the failure and keeps nothing, so the page hears 102. */
    @Test
    public void failedPrefetchLeavesThePageNothing() throws Exception {
        App app = open("miniapp-prefetch-fail", "8");
        for (int i = 0; i < 100 && !failureReported(); i++) {
            Thread.sleep(20);
        }
        assertTrue(failureReported());
        assertEquals(102, MiniAppTest.call(app, "getPrefetchData", JSON.parseObject(CALL)).get(0).get("error"));
    }

    private static boolean failureReported() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppMonitor")) {
            if (item.msg.contains("alarm fail Triver/dataPrefetchRequest")) {
                return true;
            }
        }
        return false;
    }
}
