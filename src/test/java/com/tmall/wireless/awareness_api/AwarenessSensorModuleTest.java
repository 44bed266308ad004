/*
 * Tests the Weex module that TMAwareSensorService returns for "awareness", calling its
 * registerRule by reflection with type 1 and style 2. Callback records what the module hands the
 * page's success and error callbacks. With a Weex instance, no error has arrived after five 200 ms
 * intervals, and one init-failure error has arrived after seven. Without an instance, the page
 * gets one "disable_by_config" error.
 */
package com.tmall.wireless.awareness_api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tmall.wireless.awareness_api.awareness2.weex.TMAwareSensorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The awareness SDK's Weex sensor module, found through TMAwareSensorService (manifest): a page's
 * registerRule waits for the engine, tries again every 200 ms, and without an engine the page's
 * error callback gets the init failure.
 */
@RunWith(RobolectricTestRunner.class)
public class AwarenessSensorModuleTest {

    /**
     * JUnit builds a new test object for each test, so each test gets its own activity and empty
     * callbacks.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Callback result = new Callback();
    private final Callback error = new Callback();

    private WXModule newModule() throws Exception {
        TMAwareSensorService service = Robolectric.setupService(TMAwareSensorService.class);
        // The service hands back the module class for the "awareness" name, and a new instance is
        // made from it.
        return service.getExternalModuleClass("awareness", activity).newInstance();
    }

    private void registerRule(WXModule module) throws Exception {
        JSONObject params = new JSONObject();
        params.put("style", 2);
        // The method is looked up on the module's runtime class with the signature (int,
        // JSONObject, JSCallback, JSCallback) and called with the two recording callbacks.
        module.getClass().getMethod("registerRule", int.class, JSONObject.class, JSCallback.class, JSCallback.class)
                .invoke(module, 1, params, result, error);
    }

    @Test
    public void aSensorRuleRetriesAndWithoutAnEngineThePageGetsTheInitFailure() throws Exception {
        WXModule module = newModule();
        // Only this test gives the module a Weex instance; the second test leaves it unset.
        module.mWXSDKInstance = new WXSDKInstance(activity);

        registerRule(module);
        // After 1000 ms, or five retry intervals, the module is still retrying, so no error has
        // been reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200 * 5));
        assertEquals(error.calls.toString(), 0, error.calls.size());

        // By 1400 ms in total the retries have ended, and exactly one error and no result are
        // expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200 * 2));
        assertEquals(0, result.calls.size());
        assertEquals(error.calls.toString(), 1, error.calls.size());
        Map<?, ?> failure = (Map<?, ?>) error.calls.get(0);
        // The failure map carries error_code -1 and the "init_awareness_failed" message.
        assertEquals(-1, failure.get("error_code"));
        assertEquals("init_awareness_failed", failure.get("error_msg"));
    }

    @Test
    public void withoutAWeexInstanceThePageGetsTheDisabledErrorOnce() throws Exception {
        WXModule module = newModule();

        registerRule(module);
        // Across 1600 ms the error must arrive only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200 * 8));

        assertEquals(0, result.calls.size());
        assertEquals(error.calls.toString(), 1, error.calls.size());
        assertEquals("disable_by_config", ((Map<?, ?>) error.calls.get(0)).get("error_msg"));
    }

    /** The page's side of a callback: it records what the module hands it. */
    private static class Callback implements JSCallback {
        final List<Object> calls = new ArrayList<>();

        @Override
        public void invoke(Object data) {
            // Copies the map handed over, so a later change to that map by the module does not
            // alter what was recorded. The data is expected to be a Map.
            calls.add(new java.util.HashMap<>((Map<?, ?>) data));
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            // Kept-alive calls are recorded the same way as single calls.
            invoke(data);
        }
    }
}
