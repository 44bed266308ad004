/*
 * Sets the channel name, then builds the docker from a push-url action intent whose data is a web
 * link, and idles the main looper. It then expects a WebPageFragment in the container with its top
 * bar visible and a WebView that loaded the pushed link with ttid set to the channel.
 */
package com.taobao.htao.android.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.taffy.core.config.Environment;
import com.taobao.htao.android.R;
import com.taobao.htao.android.common.activity.MainDockerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A pushed web link opens the docker's web page with its toolbar, loading the link with the channel id. */
@RunWith(RobolectricTestRunner.class)
public class WebPageFragmentTest {

    @Test
    public void pushedUrlIsLoadedWithTheChannel() {
        // The channel name set here is the value expected as ttid in the loaded URL.
        Environment.getInstance().setChannelName("600000");
        Intent intent = new Intent("com.android.htao.action.push.url", Uri.parse("https://m.intl.taobao.com/act/sale.html"));
        // setClass makes the intent explicit for the docker while keeping its custom action and
        // data.
        intent.setClass(RuntimeEnvironment.getApplication(), MainDockerActivity.class);
        MainDockerActivity activity = Robolectric.buildActivity(MainDockerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof WebPageFragment);
        assertEquals(View.VISIBLE, shown.getView().findViewById(R.id.top_bar).getVisibility());
        // The WebView is the first child of web_container.
        WebView web = (WebView) ((ViewGroup) shown.getView().findViewById(R.id.web_container)).getChildAt(0);
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The URL is checked with startsWith and contains rather than equality, since the fragment
        // adds the ttid parameter to the link.
        assertTrue(loaded, loaded.startsWith("https://m.intl.taobao.com/act/sale.html"));
        assertTrue(loaded, loaded.contains("ttid=600000"));
    }
}
