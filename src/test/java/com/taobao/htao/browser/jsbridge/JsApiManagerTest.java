/*
 * Writes a gateway reply into a temporary folder and points the mtop.response.dir system property
 * at it, so the share password request is answered from that file. The test registers the JS APIs
 * for a minimal page, initializes the bridge and calls showShareMenu through a hybrid URL. It then
 * polls for a started activity, which must be a chooser around a send intent carrying the
 * password. tearDown unregisters the "HTao" plugin and clears the property so later tests start
 * without them.
 */
package com.taobao.htao.browser.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The "HTao" JS bridge of the app's web pages: a page asks to share an item, the gateway makes a
 * password for it and the system share sheet opens with that password.
 */
@RunWith(RobolectricTestRunner.class)
public class JsApiManagerTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void tearDown() {
        WVPluginManager.unregisterPlugin("HTao");
        System.clearProperty("mtop.response.dir");
    }

    @Test
    public void shareMenuOpensTheShareSheetWithThePassword() throws Exception {
        // The file name joins the API name and version with an underscore, matching the api and v
        // fields inside it.
        FileOutputStream out = new FileOutputStream(new File(dir.getRoot(), "mtop.taobao.sharepassword.genpassword_1.0.json"));
        // ret reports success, and data carries the password the share text must show.
        out.write(("{\"api\":\"mtop.taobao.sharepassword.genpassword\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"password\":\"$AbCd123$\"}}").getBytes("UTF-8"));
        out.close();
        // Set only after the file is closed, so the reply is complete on disk before the property
        // points at it.
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageView page = new PageView(RuntimeEnvironment.getApplication());
        JsApiManager.initJsApi(activity, page);
        // The bridge is initialized after the API has been registered for the page.
        WVJsBridge.getInstance().init();

        // The parameters are JSON passed through Uri.encode, so the quotes, the braces and the
        // link's own ? and = survive inside the query. imageUrl is left empty.
        WVJsBridge.getInstance().callMethod(page, "hybrid://HTao:5/showShareMenu?"
                + Uri.encode("{\"title\":\"Red shoes\",\"linkUrl\":\"https://item.taobao.com/item.htm?id=1\",\"imageUrl\":\"\"}"));
        Intent started = null;
        // Up to 200 rounds of 20 ms (about 4 seconds), sleeping and draining the main looper until
        // a started activity is recorded.
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }

        assertNotNull(started);
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT.
        Intent share = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("$AbCd123$", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A page of the app's web view. */
    private static class PageView implements IWVWebView {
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
            return null;
        }

        @Override
        public void loadUrl(String url) {
        }

        @Override
        public String getUrl() {
            // The same fixed page address is reported on every call; the page has no view and
            // ignores loads, scripts and events.
            return "https://h5.example/item.html";
        }

        @Override
        public void evaluateJavascript(String script) {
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
