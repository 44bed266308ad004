/*
 * Routes a web link through Nav, which Robolectric records as a started intent instead of running
 * it. The test then builds BrowserActivity from that intent and finds its hybrid web view among
 * the direct children of the browser layout. The web view must hold the link and be taller than
 * half the window.
 */
package com.taobao.htao.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A web link that no native page takes opens in the in-app browser, which loads it in the screen under its toolbar.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Test
    public void opensAWebLinkInTheBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        String url = "https://m.intl.taobao.com/help/index.htm";
        // A true result means Nav handled the link.
        assertTrue(Nav.from(app).toUri(url));
        // Pops the intent recorded for the start; null would mean nothing was started.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);

        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, started).setup().visible().get();

        assertFalse(activity.isFinishing());
        ViewGroup layout = activity.findViewById(R.id.htao_browser_activity_layout);
        BrowserHybridWebView webView = null;
        // Only direct children of the layout are searched; if several match, the last one wins.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof BrowserHybridWebView) {
                webView = (BrowserHybridWebView) child;
            }
        }
        assertNotNull(webView);
        assertEquals(url, webView.getUrl());
        // the page fills the screen under the toolbar
        assertTrue(webView.getHeight() > activity.getWindow().getDecorView().getHeight() / 2);
    }
}
