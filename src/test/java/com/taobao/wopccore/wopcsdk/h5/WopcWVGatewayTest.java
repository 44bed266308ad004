/*
 * Each test binds a gateway to a recording JAE page, calls its invoke action with a JSON envelope
 * naming the target plugin, method, app key and that method's own parameters, and reads the one
 * script the page gets back. setUp points the answer files at the resource folder, reuses the JAE
 * URL rule from JaeJsPreprocessorTest and caches a licence list for app key 23456 containing
 * shop.get. The gateway reaches the target plugin through the page's getJsObject, so the page owns
 * the WopcMtopPlugin that performs the request.
 */
package com.taobao.wopccore.wopcsdk.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

import com.taobao.wopccore.WopcServiceManager;
import com.taobao.wopccore.auth.model.LicenseList;
import com.taobao.wopccore.core.LicenseListCache;
import com.taobao.wopccore.service.IStrategiestService;
import com.taobao.wopccore.wopcsdk.h5.plugin.WopcMtopPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A JAE page calls an open API through the "wopc" gateway: the gateway checks the app's licences
 * and hands the call to the page's plugin, whose answer (from src/test/resources/wopc) reaches the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WopcWVGatewayTest {

    /**
     * The first %s is the app key and the second the API inside methodParam; param stays a JSON
     * string nested in the object, hence the escaping.
     */
    private static final String SHOP_GET = "{\"apiName\":\"WopcMtopPlugin\",\"methodName\":\"request\",\"appKey\":\"%s\","
            + "\"methodParam\":{\"api\":\"%s\",\"v\":\"1.0\",\"param\":\"{\\\"shopId\\\":\\\"7\\\"}\"}}";

    @Before
    public void setUp() throws Exception {
        System.setProperty("mtop.response.dir", new File(WopcWVGatewayTest.class
                .getResource("/wopc/mtop.taobao.openlink.shop.get_1.0.json").toURI()).getParent());
        // Reuses the rule that marks hosts under jae.example.com as JAE, which Page.getUrl
        // matches.
        WopcServiceManager.register(IStrategiestService.class, JaeJsPreprocessorTest.Rules.class);
        LicenseList licences = new LicenseList();
        licences.addMTOPLicense("mtop.taobao.openlink.shop.get", false);
        // Stored under the app key the envelopes carry, so a call naming 23456 is checked against
        // this list.
        LicenseListCache.add("23456", licences);
    }

    /**
     * Same pattern as the plugin tests: execute must take invoke, then the main looper is drained
     * for up to about five seconds until exactly one script arrives.
     */
    private static String invoke(String params) throws Exception {
        Page page = new Page(RuntimeEnvironment.getApplication());
        assertTrue(gateway(page).execute("invoke", params, new WVCallBackContext(page, "1")));
        for (int i = 0; i < 50 && page.scripts.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(page.scripts.toString(), 1, page.scripts.size());
        return page.scripts.get(0);
    }

    /**
     * Binds the gateway to this page so it can reach the page's plugins and answer into
     * evaluateJavascript.
     */
    private static WopcWVGateway gateway(Page page) {
        WopcWVGateway gateway = new WopcWVGateway();
        gateway.initialize(page.getContext(), page);
        return gateway;
    }

    @Test
    public void aLicensedCallReachesThePagesPluginAndItsAnswerThePage() throws Exception {
        // shop.get is in the cached licence list, so the call goes through and the shop name from
        // the answer file arrives in an onSuccess script.
        String script = invoke(String.format(SHOP_GET, "23456", "mtop.taobao.openlink.shop.get"));
        assertTrue(script, script.contains("onSuccess") && script.contains("丝巾小铺"));
    }

    @Test
    public void unlicensedCallsAndBadParamsAreRefused() throws Exception {
        // order.pay is not in the licence list for 23456, so the call stops at the gateway.
        String script = invoke(String.format(SHOP_GET, "23456", "mtop.taobao.openlink.order.pay"));
        assertTrue(script, script.contains("onFailure") && script.contains("WOPC_NO_LICENSE"));
        // An envelope without appKey or methodParam is answered as a parameter error.
        script = invoke("{\"apiName\":\"WopcMtopPlugin\",\"methodName\":\"request\"}");
        assertTrue(script, script.contains("onFailure") && script.contains("WOPC_PARAM_ERROR"));
    }

    @Test
    public void anUnknownActionIsLeftToTheBridge() {
        Page page = new Page(RuntimeEnvironment.getApplication());
        assertFalse(gateway(page).execute("getUserInfo", "{}", new WVCallBackContext(page, "2")));
    }

    /** A JAE page that holds the mtop plugin and records the scripts it is answered with. */
    private static class Page implements IWVWebView {
        final List<String> scripts = new ArrayList<>();
        private final Context context;
        /**
         * The plugin instance the gateway forwards to; one per page.
         */
        private final WopcMtopPlugin mtop = new WopcMtopPlugin();

        Page(Context context) {
            this.context = context;
            // Bound to this same page, so the plugin's answer lands in this page's scripts list.
            mtop.initialize(context, this);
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
            // Matches the JAE rule, so calls from this page are treated as JAE calls.
            return "https://shop.jae.example.com/index.html";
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

        @Override
        public Object getJsObject(String name) {
            // The lookup the gateway relies on: only the mtop plugin's bridge name resolves, and
            // every other name gives null.
            return WopcMtopPlugin.WV_API_NAME.equals(name) ? mtop : null;
        }
    }
}
