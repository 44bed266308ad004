/*
 * Opens AceTinyViewActivity from a VIEW intent whose data is PAGE and checks the page and bridge
 * the screen sets up. Without READ_EXTERNAL_STORAGE the screen makes no web view. With the
 * permission, the WVUCWebView becomes the content's first child and loads PAGE, and "acetiny" and
 * AceTinyBridge are registered with WindVane. The bridge is then driven through WVJsBridge and
 * directly, with Answer recording whether each call ended in success or error.
 */
package com.alibaba.acetiny.windvane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The AceTiny screen from its intent, and its bridge as its page calls it. */
@RunWith(RobolectricTestRunner.class)
public class AceTinyViewActivityTest {

    private static final String PAGE = "https://h5.example/acetiny/index.html";

    /**
     * Builds a new activity on each call from an explicit-class VIEW intent and runs setup
     * (create, start, resume) on it.
     */
    private ActivityController<AceTinyViewActivity> open() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE))
                .setClassName(RuntimeEnvironment.getApplication(), AceTinyViewActivity.class.getName());
        return Robolectric.buildActivity(AceTinyViewActivity.class, intent).setup();
    }

    @Test
    public void opensItsPageOnlyOnceStorageIsGrantedAndItsBridgeClosesIt() {
        AceTinyViewActivity denied = open().get();
        // Without the permission the screen never creates its web view, so the field stays null.
        assertNull(denied.wvucWebView);

        // The grant is kept on the application shadow, so every screen opened after this point
        // sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AceTinyViewActivity activity = open().get();
        // Drains work the screen posted during setup before the content and URL are checked.
        shadowOf(Looper.getMainLooper()).idle();
        WVUCWebView page = activity.wvucWebView;
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(page, content.getChildAt(0));
        assertEquals(PAGE, page.getUrl());
        // The embed registry maps the "acetiny" name to AceTinyView, and the plugin manager knows
        // the bridge by the name the page calls.
        assertEquals(AceTinyView.class, android.taobao.windvane.embed.a.a("acetiny"));
        assertTrue(WVPluginManager.isRegistered("AceTinyBridge"));

        // WVJsBridge is a shared instance, so it is initialised only if nothing has done so yet.
        if (!WVJsBridge.getInstance().isInitialized()) {
            WVJsBridge.getInstance().init();
        }
        // no web history: popping the history leaves the screen
        assertTrue(WVJsBridge.getInstance().callMethod(page, "hybrid://AceTinyBridge:1/popHistory?{}"));
        // Finishing happens in work posted to the main thread, so the looper must be drained
        // before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Shows that ready is answered with success only when the callback's web view is the screen's
     * own. A fresh WVUCWebView gets an error, and an unknown action returns false without
     * answering.
     */
    @Test
    public void bridgeAnswersReadyOnlyOnTheAceTinyScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AceTinyViewActivity activity = open().get();
        AceTinyBridge bridge = new AceTinyBridge();
        Answer onScreen = new Answer(activity.wvucWebView);
        assertTrue(bridge.execute("ready", "{}", onScreen));
        Answer elsewhere = new Answer(new WVUCWebView(RuntimeEnvironment.getApplication()));
        assertTrue(bridge.execute("ready", "{}", elsewhere));
        assertFalse(bridge.execute("unknown", "{}", onScreen));
        assertEquals(Boolean.TRUE, onScreen.ok);
        assertEquals(Boolean.FALSE, elsewhere.ok);
    }

    /**
     * Records the bridge's answer: ok stays null until the bridge replies, then becomes true on
     * success or false on error.
     */
    private static class Answer extends android.taobao.windvane.jsbridge.WVCallBackContext {
        Boolean ok;

        Answer(WVUCWebView webView) {
            super(webView);
        }

        @Override
        public void success(android.taobao.windvane.jsbridge.WVResult result) {
            ok = true;
        }

        @Override
        public void error(android.taobao.windvane.jsbridge.WVResult result) {
            ok = false;
        }
    }
}
