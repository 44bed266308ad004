/*
 * Registers an echo plugin and an auth check, then calls the plugin from two pages through the
 * bridge. After the main looper runs the posted work, it checks that the plugin ran once, that the
 * refused page got the exact no-permission failure script and the other page a success script. The
 * static counter and the plugin registration span the test, so tearDown unregisters the plugin.
 */
package android.taobao.windvane.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A registered JS API auth check runs before each bridge call: a page it refuses gets
 * HY_NO_PERMISSION and the plugin is not run; other pages reach the plugin.
 */
@RunWith(RobolectricTestRunner.class)
public class WVJsbridgeServiceTest {

    /**
     * Static because the plugin manager builds the plugin instances itself, so the test cannot
     * hold the one that runs.
     */
    static int calls;

    @After
    public void tearDown() {
        // Unregistered after each test so other tests do not find the plugin.
        WVPluginManager.unregisterPlugin("AuthEcho");
    }

    @Test
    public void refusedPageGetsNoPermission() {
        // Reset at the start, as the counter outlives a single test.
        calls = 0;
        WVPluginManager.registerPlugin("AuthEcho", EchoPlugin.class);
        WVJsBridge.getInstance().init();
        WVJsbridgeService.registerJsbridgePreprocessor(new WVJSAPIAuthCheck() {
            @Override
            public boolean apiAuthCheck(String url, String plugName, String action, String params) {
                // Refuses only this plugin and only pages under the blocked host; every other call
                // passes.
                return !("AuthEcho".equals(plugName) && url != null && url.startsWith("https://blocked.example/"));
            }
        });

        PageView blocked = new PageView(RuntimeEnvironment.getApplication(), "https://blocked.example/a.html");
        // callMethod returns true for the refused page too; the refusal comes back only as a
        // script.
        assertTrue(WVJsBridge.getInstance().callMethod(blocked, "hybrid://AuthEcho:1/echo?{}"));
        PageView allowed = new PageView(RuntimeEnvironment.getApplication(), "https://open.example/a.html");
        assertTrue(WVJsBridge.getInstance().callMethod(allowed, "hybrid://AuthEcho:2/echo?{}"));
        // Runs the work the bridge posted to the main looper, which is where the plugin runs and
        // the scripts are sent.
        shadowOf(Looper.getMainLooper()).idle();

        // Only the allowed page's call reached the plugin.
        assertEquals(1, calls);
        // The callback id "1" comes from the "AuthEcho:1" part of the call URL.
        assertEquals("window.WindVane && window.WindVane.onFailure(\"1\", {\"ret\":[\"HY_NO_PERMISSION\"]});", blocked.scripts.get(0));
        // Only the prefix is checked; the rest of the success script is not fixed here.
        assertTrue(allowed.scripts.get(0), allowed.scripts.get(0).startsWith("window.WindVane && window.WindVane.onSuccess(\"2\""));
    }

    /**
     * Counts each call and answers success at once, so a run shows up both in the counter and as a
     * success script.
     */
    public static class EchoPlugin extends WVApiPlugin {
        @Override
        public boolean execute(String action, String params, WVCallBackContext callback) {
            calls++;
            callback.success();
            return true;
        }
    }

    /** A page that records the scripts the bridge runs in it. */
    private static class PageView implements IWVWebView {
        /**
         * Scripts in the order the bridge ran them, so index 0 is the first answer.
         */
        final List<String> scripts = new ArrayList<>();
        private final Context context;
        private final String url;

        PageView(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public View getView() {
            return null;
        }

        @Override
        public void loadUrl(String url) {
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public void evaluateJavascript(String script) {
            scripts.add(script);
        }

        @Override
        public void fireEvent(String event, String data) {
        }

        @Override
        public boolean back() {
            return false;
        }
    }
}
