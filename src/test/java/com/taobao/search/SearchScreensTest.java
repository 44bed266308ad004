package com.taobao.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.search.sf.taobaoexperence.SearchTaobaoExperienceBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search parts' screens, started by intent as Android starts them from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

    private static Activity start(Class<? extends Activity> type, Intent intent) {
        Activity activity = Robolectric.buildActivity(type,
                intent.setClassName(RuntimeEnvironment.getApplication(), type.getName())).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void experienceBrowserShowsTheGivenPageAndClosesWithoutOne() {
        String url = "https://h5.m.taobao.com/experience.html";
        Activity page = start(SearchTaobaoExperienceBrowserActivity.class,
                new Intent().putExtra("url", url).putExtra("title", "Experience"));
        assertEquals("Experience", ((TextView) page.findViewById(R.id.search_title)).getText().toString());
        WVUCWebView web = page.findViewById(R.id.web_view);
        assertEquals(url, shadowOf((android.webkit.WebView) web.getCoreView()).getLastLoadedUrl());

        // the page's own title replaces the caller's once it arrives
        shadowOf((android.webkit.WebView) web.getCoreView()).getWebChromeClient()
                .onReceivedTitle((android.webkit.WebView) web.getCoreView(), "Loaded title");
        assertEquals("Loaded title", ((TextView) page.findViewById(R.id.search_title)).getText().toString());

        assertTrue(start(SearchTaobaoExperienceBrowserActivity.class, new Intent()).isFinishing());
    }
}
