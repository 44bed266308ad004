/*
 * Registers TBNavProtocol as the navigation service and has WopcNavPlugin handle push with an
 * envelope naming the detail page and its itemId. The tests check the intent recorded as started
 * on the application and the answer evaluated into a recording page. A push with empty parameters
 * makes execute return false, yet a parameter-error script still reaches the page.
 */
package com.taobao.wopccore.wopcsdk.h5.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

import com.taobao.wopc.protocol.TBNavProtocol;
import com.taobao.wopccore.WopcServiceManager;
import com.taobao.wopccore.service.INavService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** An ISV page opens a page of the open platform's nav table through WopcNavPlugin and the host's navigation. */
@RunWith(RobolectricTestRunner.class)
public class WopcNavPluginTest {

    /**
     * methodName detail picks the nav table entry, and methodParam supplies the parameters added
     * to that entry's URL.
     */
    private static final String DETAIL = "{\"apiName\":\"WopcNavPlugin\",\"methodName\":\"detail\","
            + "\"appKey\":\"23456\",\"methodParam\":{\"itemId\":\"7\"}}";

    @Test
    public void theNavTablesPageOpensWithThePagesParams() {
        WopcServiceManager.register(INavService.class, TBNavProtocol.class);
        Page page = new Page();
        assertTrue(new WopcNavPlugin().execute("push", DETAIL, new WVCallBackContext(page, "1")));
        // Takes the next intent recorded as started on the application context; null would mean no
        // navigation happened.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        String url = opened.getDataString();
        // The detail entry resolves to the item page's base URL, with itemId=7 from methodParam in
        // its query.
        assertTrue(url, url.startsWith("http://a.m.taobao.com/i.htm?") && url.contains("itemId=7"));
        // The success answer is posted to the main looper, so the looper is drained before the
        // scripts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.scripts.toString(), page.scripts.get(0).contains("onSuccess"));
    }

    @Test
    public void aNativePageOfTheNavTableOpensWithoutTheHybridCategory() {
        WopcServiceManager.register(INavService.class, TBNavProtocol.class);
        assertTrue(new WopcNavPlugin().execute("push", DETAIL, new WVCallBackContext(new Page(), "3")));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The detail entry is a native page, so the started intent must not carry the hybrid UI
        // category; the categories are printed when this fails.
        assertFalse(String.valueOf(opened.getCategories()), opened.hasCategory("com.taobao.intent.category.HYBRID_UI"));
    }

    @Test
    public void badParamsAreRefused() {
        Page page = new Page();
        // The envelope lacks apiName, methodName and methodParam, so the push is refused.
        assertFalse(new WopcNavPlugin().execute("push", "{}", new WVCallBackContext(page, "2")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.scripts.size());
        assertTrue(page.scripts.get(0), page.scripts.get(0).contains("onFailure") && page.scripts.get(0).contains("WOPC_PARAM_ERROR"));
    }

    private static class Page implements IWVWebView {
        final List<String> scripts = new ArrayList<>();

        @Override
        public Context getContext() {
            // The application context is where the tests read started activities from.
            return RuntimeEnvironment.getApplication();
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
