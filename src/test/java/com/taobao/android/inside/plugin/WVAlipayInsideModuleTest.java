/*
 * Reaches the host's JS bridges the two ways a page does: WindVane's WVAlipayInsideModule plugin
 * for generateCode, and the Weex WXAlipayInsideModule for ACCS requests and generateCode. For the
 * WindVane call, the test first saves a pay-code seed bound to the host's ids, then reads the
 * single answer from a one-slot queue that either callback fills. The Weex tests build the module
 * outside a page, give it an SDK instance by hand and destroy it at the end. The security-image
 * directory property is cleared after each test.
 */
package com.taobao.android.inside.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alipay.android.phone.inside.barcode.BarcodePluginTest;
import com.alipay.android.phone.inside.barcode.util.OtpSeedUpdate;
import com.alipay.android.phone.inside.commonbiz.ids.OutsideConfig;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The JS bridges that the app registers at start: WindVane "WVAlipayInsideModule" and Weex "alipayInside". */
@RunWith(RobolectricTestRunner.class)
public class WVAlipayInsideModuleTest {
    /**
     * Holds the security image for one test; JUnit deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // Clearing the property after each test keeps the directory used here from carrying into
        // the next test.
        System.clearProperty(SecurityGuardManager.DIR_PROPERTY);
    }

    @Test
    public void generateCodeAnswersWithThePayCode() throws Exception {
        String userId = "2088000000000002";
        // the app keys come from the security image
        BarcodePluginTest.securityImage(folder);
        // the seed is bound to the host's ids as an authorization made through the bridge sets them
        OutsideConfig.setHavanaId(EnvironmentUtils.getHavanaId());
        OutsideConfig.setAppKey(EnvironmentUtils.getAppKey());
        OutsideConfig.setPushKey(EnvironmentUtils.getAlipayACCSServiceId());
        String memo = new JSONObject().put("alipayUserId", userId)
                .put("encryptedFactors", "c2VlZC1mb3ItYnJpZGdl").put("serverTimespan", "0").toString();
        // Saves the seed with the memo URL-encoded; the encrypted-factor value is opaque test
        // data.
        new OtpSeedUpdate().saveOtpSeed(URLEncoder.encode(memo, "UTF-8"), true);

        WVApiPlugin plugin = WVPluginManager.createPlugin("WVAlipayInsideModule", RuntimeEnvironment.getApplication(), null);
        assertNotNull(plugin);
        // One slot for the single expected answer; a failure is queued with a "failed: " prefix so
        // the assertion message shows where it came from.
        final BlockingQueue<String> answers = new ArrayBlockingQueue<String>(1);
        WVCallBackContext callback = new WVCallBackContext(null, "1", "WVAlipayInsideModule", "generateCode",
                new IJsApiSucceedCallBack() {
                    @Override
                    public void succeed(String result) {
                        answers.add(result);
                    }
                }, new IJsApiFailedCallBack() {
                    @Override
                    public void fail(String result) {
                        answers.add("failed: " + result);
                    }
                });

        // true only says the action was taken; the answer arrives through the callback.
        assertTrue(plugin.execute("generateCode", new JSONObject().put("alipayId", userId).toString(), callback));
        String answer = answers.poll(20, TimeUnit.SECONDS);
        assertNotNull(answer);
        JSONObject json = new JSONObject(answer);
        // The payload is unwrapped from data when that key is present; otherwise the answer object
        // is the payload.
        JSONObject data = json.has("data") ? json.getJSONObject("data") : json;
        // The raw answer is the assertion message, so a failure shows what came back.
        assertEquals(answer, "SUCCESS", data.getString("code"));
        // payCode sits inside result, itself a JSON string, and must be exactly 18 digits.
        assertTrue(answer, new JSONObject(data.getString("result")).getString("payCode").matches("[0-9]{18}"));
    }

    @Test
    public void weexAccsRepliesReachTheRequestTheyAnswer() throws Exception {
        WXAlipayInsideModule module = new WXAlipayInsideModule();
        // Built outside a page, the module gets its SDK instance by a direct field assignment.
        module.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        // Enables push for service insideSvc, so a data listener for it can be fetched from
        // ACCSManager below.
        module.enablePush("insideSvc", null);
        final BlockingQueue<Object> first = new ArrayBlockingQueue<Object>(1);
        final BlockingQueue<Object> second = new ArrayBlockingQueue<Object>(1);
        // Two requests on the same service and user, told apart only by dataId d1 and d2.
        module.sendACCSRequest("{\"userId\":\"u1\",\"serviceId\":\"insideSvc\",\"dataId\":\"d1\",\"data\":\"a\"}", new Answer(first));
        module.sendACCSRequest("{\"userId\":\"u1\",\"serviceId\":\"insideSvc\",\"dataId\":\"d2\",\"data\":\"b\"}", new Answer(second));

        // the first request's reply comes in before the second's
        ACCSManager.getDataListener("insideSvc").onResponse("insideSvc", "d1", 200, "r1".getBytes(), new TaoBaseService.ExtraInfo());
        Map<?, ?> answer = (Map<?, ?>) first.poll();
        assertNotNull(answer);
        // code joins service id, data id and status with '|', giving insideSvc|d1|200 here.
        assertEquals("insideSvc|d1|200", answer.get("code"));
        assertEquals("r1", answer.get("result"));
        // d2's callback must stay silent, because the reply belongs to d1 only; poll without a
        // timeout returns null at once when the queue is empty.
        assertEquals(null, second.poll());
        module.destroy();
    }

    /**
     * A JSCallback that queues whatever it is given, whether it is invoked once or kept alive.
     */
    private static class Answer implements JSCallback {
        private final BlockingQueue<Object> answers;

        Answer(BlockingQueue<Object> answers) {
            this.answers = answers;
        }

        @Override
        public void invoke(Object data) {
            answers.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            answers.add(data);
        }
    }

    @Test
    public void weexGenerateCodeWithoutAuthorizationAnswersUnauth() throws Exception {
        WXAlipayInsideModule module = new WXAlipayInsideModule();
        module.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        final BlockingQueue<Object> answers = new ArrayBlockingQueue<Object>(1);
        // No seed was saved for this id in this test, so generateCode must answer UNAUTH.
        module.generateCode("2088000000000003", new JSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                answers.add(data);
            }
        });
        // Waits up to 20 seconds; the Weex answer is a Map, not a JSON string as on the WindVane
        // side.
        Map<?, ?> answer = (Map<?, ?>) answers.poll(20, TimeUnit.SECONDS);
        assertNotNull(answer);
        assertEquals("UNAUTH", answer.get("code"));
        module.destroy();
    }
}
