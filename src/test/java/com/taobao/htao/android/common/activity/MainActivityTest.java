/*
 * Starts MainActivity from an explicit intent, makes it visible and idles the main looper. It then
 * expects a WebPageFragment in the container whose WebView last loaded a URL on the shop's mobile
 * site.
 */
package com.taobao.htao.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.taobao.htao.android.R;
import com.taobao.htao.android.common.webview.WebPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older main screen opens the shop's mobile site in its web page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensTheShopSite() throws Exception {
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class));
        // the manifest declares the screen, so the explicit intent reaches it
        RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        // setup runs the create, start, post-create and resume steps; visible() then attaches the
        // decor view to the window.
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class, activity.getClass());

        Fragment shown = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof WebPageFragment);
        // The WebView is taken as the first child of web_container, so the fragment is expected to
        // add it there at index 0.
        WebView web = (WebView) ((ViewGroup) shown.getView().findViewById(R.id.web_container)).getChildAt(0);
        // The shadow records the last loadUrl argument; nothing is fetched.
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The loaded URL is the assertion message, so a failure shows what was actually loaded.
        assertTrue(loaded, loaded.startsWith("https://m.intl.taobao.com"));
    }
}
