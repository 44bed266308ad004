/*
 * Calls the channel-name method of the TAF bridge in two ways and expects the same callback script
 * both times. The first test registers the plugin, initialises the bridge and calls it directly on
 * PageView, a stub page that records every script it is asked to run. The second relies on the
 * docker to register the plugin, opens a pushed page and then a forwarded one, and sends the
 * hybrid URL through the shown WebView's client. The channel name is set on the shared Environment
 * before each call, and tearDown unregisters the plugin after every test.
 */
package com.taobao.htao.android.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.IWVWebView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.taffy.core.config.Environment;
import com.taobao.htao.android.R;
import com.taobao.htao.android.common.activity.MainDockerActivity;
import com.taobao.htao.android.common.router.RouterAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The "TAF" JS bridge that the main screen registers: a page asks it for the channel name and the
 * answer comes back to the page's callback, also after a page that opened without the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageJsBridgePluginTest {

    @After
    public void tearDown() {
        // Unregistered after each test, so a registration made in one test does not carry into the
        // next; the second test gets the plugin only from the main screen.
        WVPluginManager.unregisterPlugin("TAF");
    }

    @Test
    public void pageGetsChannelNameThroughTheBridge() {
        Environment.getInstance().setChannelName("600000");
        WVPluginManager.registerPlugin("TAF", WebPageJsBridgePlugin.class);
        WVJsBridge.getInstance().init();
        PageView page = new PageView(RuntimeEnvironment.getApplication());

        // The hybrid URL names the TAF plugin with callback id 7 and the action after the slash;
        // callMethod is expected to return true for it.
        assertTrue(WVJsBridge.getInstance().callMethod(page, "hybrid://TAF:7/common.get.channelName"));
        // Idles so an answer posted to the main looper reaches the page before the recorded
        // scripts are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, page.scripts.size());
        // The answer is a script calling window.WindVane.onSuccess with the callback id "7" and a
        // JSON object holding the channel name.
        assertEquals("window.WindVane && window.WindVane.onSuccess(\"7\", {\"channelName\":\"600000\"});", page.scripts.get(0));
    }

    @Test
    public void pageWithTheBridgeReachesItAfterAPageWithout() {
        Environment.getInstance().setChannelName("600000");
        Intent push = new Intent("com.android.htao.action.push.url", Uri.parse("https://m.intl.taobao.com/act/sale.html"));
        push.setClass(RuntimeEnvironment.getApplication(), MainDockerActivity.class);
        MainDockerActivity activity = Robolectric.buildActivity(MainDockerActivity.class, push).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The second page goes through the router in the same docker, so the bridge has to work on
        // a page shown after the first one.
        RouterAdapter.forward("https://h5.example/page.html");
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        WebView web = (WebView) ((ViewGroup) shown.getView().findViewById(R.id.web_container)).getChildAt(0);
        // The bridge is reached through the WebView client, which must claim the hybrid URL by
        // returning true instead of letting the WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "hybrid://TAF:7/common.get.channelName"));
        shadowOf(Looper.getMainLooper()).idle();
        // Read from the shadow's last evaluated script; the text is the same one the direct call
        // produced.
        assertEquals("window.WindVane && window.WindVane.onSuccess(\"7\", {\"channelName\":\"600000\"});",
                shadowOf(web).getLastEvaluatedJavascript());
    }

    /** A page that records the scripts the bridge runs in it. */
    private static class PageView implements IWVWebView {
        /**
         * Every script the bridge evaluates, in order; the first test expects exactly one.
         */
        final List<String> scripts = new ArrayList<>();
        private final Context context;

        PageView(Context context) {
            this.context = context;
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public View getView() {
            // No Android view stands behind this page, so the first test passes only if the bridge
            // answers through evaluateJavascript alone.
            return null;
        }

        @Override
        public void loadUrl(String url) {
        }

        @Override
        public String getUrl() {
            // A fixed page address; loadUrl does nothing, so this never changes.
            return "https://h5.example/page.html";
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
