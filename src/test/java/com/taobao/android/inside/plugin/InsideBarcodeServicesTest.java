/*
 * Drives the barcode plugin through two entry points: the WindVane bridge registered as
 * WVAlipayInsideModule for preCheck and queryPay, and ServiceExecutor for the ack and code-invalid
 * services. Gateway replies are faked by writing one JSON file per operation type into a temporary
 * folder, whose path goes into RpcFactory.DIR_PROPERTY. In the code-invalid test, the service
 * answers INNER_ERROR until such a reply has been written. Pay-code seeds are saved through
 * OtpSeedUpdate after the OutsideConfig ids are set from EnvironmentUtils, with the security image
 * that BarcodePluginTest writes. The system properties set here are cleared after each test.
 */
package com.taobao.android.inside.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alipay.android.phone.inside.barcode.BarcodePluginTest;
import com.alipay.android.phone.inside.barcode.plugin.BarcodePlugin;
import com.alipay.android.phone.inside.barcode.util.OtpSeedUpdate;
import com.alipay.android.phone.inside.commonbiz.ids.OutsideConfig;
import com.alipay.android.phone.inside.commonbiz.ids.RunningConfig;
import com.alipay.android.phone.inside.framework.service.ServiceExecutor;
import com.alipay.inside.android.phone.mrpc.core.RpcFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The barcode plugin's other services: the pre-check and the pay query that the page's JS bridge
 * asks for, and the ack and code-invalid notices that go to the gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class InsideBarcodeServicesTest {
    /**
     * A per-test folder that plays the gateway and also holds the security image; JUnit deletes it
     * after each test.
     */
    @Rule
    public TemporaryFolder gateway = new TemporaryFolder();

    @After
    public void tearDown() {
        // Both properties may point into the per-test folder, which is gone after the test, so
        // leaving them set would aim later tests at a deleted directory.
        System.clearProperty(RpcFactory.DIR_PROPERTY);
        System.clearProperty(SecurityGuardManager.DIR_PROPERTY);
    }

    /**
     * Writes the reply for one operation as <operationType>.json, for example
     * BarcodePayRpcFacade.queryTaoPayResult.json, then points RpcFactory at the folder; the path
     * is the same on every call within a test.
     */
    private void answer(String operationType, String json) throws Exception {
        Files.write(new File(gateway.getRoot(), operationType + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty(RpcFactory.DIR_PROPERTY, gateway.getRoot().getPath());
    }

    /** Calls the page's bridge and gives its answer's data. */
    private static JSONObject bridge(String action, JSONObject params) throws Exception {
        // A fresh plugin is created by its registered name for each bridge call.
        WVApiPlugin plugin = WVPluginManager.createPlugin("WVAlipayInsideModule", RuntimeEnvironment.getApplication(), null);
        // One slot, because one answer is expected per call; success and failure share the queue,
        // so a failure comes back as the answer instead of as a timeout, and a second answer would
        // make add throw.
        final BlockingQueue<String> answers = new ArrayBlockingQueue<String>(1);
        WVCallBackContext callback = new WVCallBackContext(null, "1", "WVAlipayInsideModule", action,
                new IJsApiSucceedCallBack() {
                    @Override
                    public void succeed(String result) {
                        answers.add(result);
                    }
                }, new IJsApiFailedCallBack() {
                    @Override
                    public void fail(String result) {
                        answers.add(result);
                    }
                });
        // execute returning true only means the action was taken; the answer itself may arrive
        // later on another thread, hence the queue.
        assertTrue(plugin.execute(action, params.toString(), callback));
        // Waits up to 20 seconds; null means neither callback ran.
        String answer = answers.poll(20, TimeUnit.SECONDS);
        assertNotNull(answer);
        JSONObject json = new JSONObject(answer);
        // The payload is unwrapped from data when the answer has that key; otherwise the top-level
        // object is the payload.
        return json.has("data") ? json.getJSONObject("data") : json;
    }

    @Test
    public void preCheckTellsWhetherTheUserHasAPayCodeSeed() throws Exception {
        String userId = "2088000000000011";
        // the app keys come from the security image
        BarcodePluginTest.securityImage(gateway);
        // These host ids are set before the seed is saved, because preCheck must find the seed
        // bound to them.
        OutsideConfig.setHavanaId(EnvironmentUtils.getHavanaId());
        OutsideConfig.setAppKey(EnvironmentUtils.getAppKey());
        OutsideConfig.setPushKey(EnvironmentUtils.getAlipayACCSServiceId());
        // The memo is URL-encoded before saving; the encrypted-factor value is opaque test data.
        String memo = new JSONObject().put("alipayUserId", userId)
                .put("encryptedFactors", "c2VlZC1wcmVjaGVjaw==").put("serverTimespan", "0").toString();
        new OtpSeedUpdate().saveOtpSeed(URLEncoder.encode(memo, "UTF-8"), true);

        // Only the user whose seed was saved gets SUCCESS; another user id gets UNAUTH.
        assertEquals("SUCCESS", bridge("preCheck", new JSONObject().put("alipayId", userId)).getString("code"));
        assertEquals("UNAUTH", bridge("preCheck", new JSONObject().put("alipayId", "2088000000000012")).getString("code"));
    }

    @Test
    public void queryPayGivesTheGatewaysPayResultAndTheAckGoesBack() throws Exception {
        // Must come before the bridge call, because queryPay's answer comes from this reply file.
        answer("BarcodePayRpcFacade.queryTaoPayResult", "{\"action\":\"PAY_SUCCESS\",\"dynamicId\":\"281234567890123456\"}");

        JSONObject data = bridge("queryPay", new JSONObject().put("dynamicId", "281234567890123456"));
        assertEquals("SUCCESS", data.getString("code"));
        // result is a JSON string inside data, so it is parsed a second time.
        JSONObject result = new JSONObject(data.getString("result"));
        assertEquals("PAY_SUCCESS", result.getString("action"));
        assertEquals("281234567890123456", result.getString("dynamicId"));

        Bundle ack = new Bundle();
        ack.putString("dynamicId", "281234567890123456");
        // The ack is sent with the same dynamicId; only the presence of a reply is checked.
        assertNotNull(ServiceExecutor.startServiceForResult(BarcodePlugin.SERVICE_ACK_CODE, ack));
    }

    @Test
    public void codeInvalidNoticeGoesToTheGateway() throws Exception {
        RunningConfig.setTid("tid-7");
        JSONObject notice = new JSONObject().put("alipayUserId", "2088000000000013").put("havanaId", "3001")
                .put("shakeCode", "281234567890123457");

        // Sent before any reply file exists and before RpcFactory's property is set in this test,
        // so the service answers INNER_ERROR.
        Bundle offline = (Bundle) ServiceExecutor.startServiceForResult(BarcodePlugin.SERVICE_CODE_INVALID, notice);
        assertEquals("INNER_ERROR", offline.getString("resultCode"));

        // Once the gateway replies success, the same notice gives SUCCESS.
        answer("alipay.mobilecodec.shakeCode.pb.codeInvalid", "{\"success\":true}");
        Bundle sent = (Bundle) ServiceExecutor.startServiceForResult(BarcodePlugin.SERVICE_CODE_INVALID, notice);
        assertEquals("SUCCESS", sent.getString("resultCode"));

        // Without havanaId and shakeCode, the service answers PARAMS_ERROR even though the gateway
        // would reply.
        Bundle missing = (Bundle) ServiceExecutor.startServiceForResult(BarcodePlugin.SERVICE_CODE_INVALID,
                new JSONObject().put("alipayUserId", "2088000000000013"));
        assertEquals("PARAMS_ERROR", missing.getString("resultCode"));
    }
}
