/*
 * Runs the WVSharedData plugin as WindVane would, through WVPluginManager, and gathers whatever
 * the success and failure callbacks receive into one printed list. One test sets two keys and then
 * reads them back, checking that only the requested key that was set is returned. The other sends
 * empty params and expects the failure callback. Each call gets a new plugin from the manager, so
 * data set by one call must still be readable from a later plugin.
 */
package com.alibaba.triver.alibaba.api.shareddata;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** An H5 page sets shared data and another page reads it through the same bridge. */
@RunWith(RobolectricTestRunner.class)
public class WVSharedDataJSBridgeTest {

    /**
     * Returns the recorded answers as List.toString, for example "[fail ...]" when only the
     * failure callback ran; both success variants record the raw result.
     */
    private static String call(String action, String params) {
        final List<String> answers = new ArrayList<>();
        WVCallBackContext context = new WVCallBackContext(null, "1", "WVSharedData", action,
                new IJsApiSucceedCallBack() {
                    @Override
                    public void succeed(String result) {
                        answers.add(result);
                    }

                    @Override
                    public void successAndKeepAlive(String result) {
                        answers.add(result);
                    }
                },
                new IJsApiFailedCallBack() {
                    @Override
                    public void fail(String result) {
                        answers.add("fail " + result);
                    }
                });
        // registered by the app's WindVane setup
        WVApiPlugin plugin = WVPluginManager.createPlugin("WVSharedData", RuntimeEnvironment.getApplication(), null);
        assertTrue(plugin instanceof WVSharedDataJSBridge);
        // execute must report the action as handled even when the answer is a failure.
        assertTrue(plugin.execute(action, params, context));
        return answers.toString();
    }

    @Test
    public void dataSetByOnePageIsReadByAnother() {
        call("setSharedData", "{\"data\":{\"cartCount\":3,\"city\":\"杭州\"}}");
        String answer = call("getSharedData", "{\"keys\":[\"city\",\"unknown\"]}");
        // Only city was both set and requested, so 杭州 appears; cartCount was set but not asked
        // for, and unknown was never set.
        assertTrue(answer, answer.contains("杭州") && !answer.contains("cartCount") && !answer.contains("unknown"));
        // An action the bridge does not handle returns false, even with no callback context.
        assertFalse(new WVSharedDataJSBridge().execute("clear", "{}", null));
    }

    @Test
    public void aCallWithoutParamsIsAnsweredAsFailed() {
        String answer = call("getSharedData", "");
        // The failure answer is the only one recorded, so the list text starts with "[fail".
        assertTrue(answer, answer.startsWith("[fail"));
    }
}
