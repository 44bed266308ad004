/*
 * Opens each of two web screens from an intent: SimpleBrowserActivity with an ACTION_VIEW data
 * URI, and WxBriefWvActivity with the URL in the WVWebViewFragment.URL extra. Each test then
 * fetches the WVUCWebViewFragment from that screen's container. It checks that the fragment's web
 * view is shown and sits at the given URL.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.taobao.windvane.extra.uc.WVUCWebViewFragment;
import android.taobao.windvane.fragment.WVWebViewFragment;

import com.taobao.android.SimpleBrowserActivity;
import com.taobao.weex.WxBriefWvActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The two UC web view screens: each opens the page its intent names in a WVUCWebViewFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewScreensTest {

    @Test
    public void simpleBrowserOpensTheIntentsDataUri() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.example/pay.html"))
                .setClassName(RuntimeEnvironment.getApplication(), SimpleBrowserActivity.class.getName());
        Activity activity = Start.launch(Start.intent(intent));

        // The two screens use different container ids, so the helper is told which container to
        // search.
        WVUCWebViewFragment page = page(activity, R.id.browser_fragment_layout);
        assertTrue(page.getWebView().isShown());
        assertEquals("https://h5.example/pay.html", page.getWebView().getUrl());
    }

    @Test
    public void briefWebViewOpensTheUrlExtra() throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), WxBriefWvActivity.class.getName())
                .putExtra(WVWebViewFragment.URL, "https://h5.example/brief.html");
        Activity activity = Start.launch(Start.intent(intent));

        WVUCWebViewFragment page = page(activity, R.id.wx_brief_wv_container);
        assertTrue(page.getWebView().isShown());
        assertEquals("https://h5.example/brief.html", page.getWebView().getUrl());
    }

    private static WVUCWebViewFragment page(Activity activity, int container) {
        // findFragmentById returns whatever fragment occupies the container. A different fragment
        // type fails on the cast, and an empty container makes the caller fail on null.
        return (WVUCWebViewFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(container);
    }
}
