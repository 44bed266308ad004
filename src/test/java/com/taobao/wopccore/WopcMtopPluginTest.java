/*
 * Drives WopcMtopPlugin and OldWopcMtopPlugin through execute, with JSON parameter strings and a
 * page that records what is evaluated into it, then inspects the one script the plugin answers
 * with. The send helper points the gateway's answer files at a resource folder, runs one call and
 * drains the main looper until a script arrives, because the answer comes after execute returns. A
 * call succeeds when the script names onSuccess and carries the shop name from the answer file; a
 * failure shows onFailure plus an error code.
 */
package com.taobao.wopccore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

import com.taobao.wopccore.wopcsdk.h5.plugin.OldWopcMtopPlugin;
import com.taobao.wopccore.wopcsdk.h5.plugin.WopcMtopPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** An open-platform H5 page's gateway request through the WopcMtopPlugin bridge, answered from src/test/resources/wopc. */
@RunWith(RobolectricTestRunner.class)
public class WopcMtopPluginTest {

    /**
     * Returns the single script answering one call. The test fails if execute does not take the
     * action, or if no script or more than one arrives within about five seconds (50 rounds of 100
     * ms).
     */
    private static String send(String action, String params) throws Exception {
        // Points mtop.response.dir at the folder holding the shop.get answer file, so an API with
        // a file there is answered from it and one without a file is not; the property is left set
        // after the test.
        System.setProperty("mtop.response.dir", new File(WopcMtopPluginTest.class
                .getResource("/wopc/mtop.taobao.openlink.shop.get_1.0.json").toURI()).getParent());
        Page page = new Page(RuntimeEnvironment.getApplication());
        assertTrue(new WopcMtopPlugin().execute(action, params, new WVCallBackContext(page, "1")));
        // Each round sleeps so background work can finish, then idles the paused main looper so
        // callbacks posted to it run; the loop stops as soon as one script is recorded.
        for (int i = 0; i < 50 && page.scripts.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A second script would mean the same call was answered twice; the list itself is the
        // failure message so the scripts received are shown.
        assertEquals(page.scripts.toString(), 1, page.scripts.size());
        return page.scripts.get(0);
    }

    @Test
    public void pageGetsTheGatewaysData() throws Exception {
        // param is a JSON string nested inside the outer JSON object, hence the double escaping.
        String script = send("request", "{\"api\":\"mtop.taobao.openlink.shop.get\",\"v\":\"1.0\","
                + "\"param\":\"{\\\"shopId\\\":\\\"7\\\"}\",\"appKey\":\"23456\",\"officialApp\":true}");
        assertTrue(script, script.contains("onSuccess") && script.contains("丝巾小铺"));
    }

    @Test
    public void requestsWithoutAnApiOrAnswerFail() throws Exception {
        // An action named send that has no api is still taken (send asserts execute returned true)
        // and is answered as a parameter error.
        String script = send("send", "{\"v\":\"1.0\"}");
        assertTrue(script, script.contains("onFailure") && script.contains("WOPC_PARAM_ERROR"));
        // item.get has no answer file in the response folder, so the request fails as a network
        // error.
        script = send("request", "{\"api\":\"mtop.taobao.openlink.item.get\",\"v\":\"1.0\",\"officialApp\":true}");
        assertTrue(script, script.contains("onFailure") && script.contains("ANDROID_SYS_NETWORK_ERROR"));
        // An action the plugin does not serve makes execute return false, so nothing is awaited
        // for it.
        assertFalse(new WopcMtopPlugin().execute("open", "{}", new WVCallBackContext(new Page(RuntimeEnvironment.getApplication()), "2")));
    }

    @Test
    public void anOldSendWithoutMtopParamFailsAsAParameterError() {
        Page page = new Page(RuntimeEnvironment.getApplication());
        // The old plugin accepts send when only mtopApi is given, but answers it as a parameter
        // error; one idle of the main looper is enough for that answer to arrive.
        assertTrue(new OldWopcMtopPlugin().execute("send", "{\"mtopApi\":\"mtop.taobao.openlink.shop.get\"}",
                new WVCallBackContext(page, "3")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.scripts.size());
        assertTrue(page.scripts.get(0), page.scripts.get(0).contains("onFailure") && page.scripts.get(0).contains("WOPC_PARAM_ERROR"));
    }

    @Test
    public void aTurkishDeviceGetsTheGatewaysDataAsOriginalJson() throws Exception {
        Locale locale = Locale.getDefault();
        // Under Turkish rules "I" lowercases to a dotless i, so any locale-sensitive case change
        // on a value such as originaljson would stop matching; the request is expected to succeed
        // anyway.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            String script = send("request", "{\"api\":\"mtop.taobao.openlink.shop.get\",\"v\":\"1.0\",\"dataType\":\"originaljson\","
                    + "\"param\":\"{\\\"shopId\\\":\\\"7\\\"}\",\"appKey\":\"23456\",\"officialApp\":true}");
            assertTrue(script, script.contains("onSuccess") && script.contains("丝巾小铺"));
        } finally {
            // The default locale is JVM-wide, so it is restored even when an assertion fails, or
            // later tests would run under Turkish rules.
            Locale.setDefault(locale);
        }
    }

    /** A page that records the scripts the plugin answers with. */
    private static class Page implements IWVWebView {
        /**
         * Every script passed to evaluateJavascript, in order of arrival; the plugin's answers are
         * read from here.
         */
        final List<String> scripts = new ArrayList<>();
        private final Context context;

        Page(Context context) {
            this.context = context;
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
            return "https://isv.example/shop.html";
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
