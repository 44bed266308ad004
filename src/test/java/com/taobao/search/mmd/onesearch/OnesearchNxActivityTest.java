package com.taobao.search.mmd.onesearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.htao.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search Nx page, opened by its link as Android resolves it from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class OnesearchNxActivityTest {

    @Test
    public void nxLinkShowsThePageWhoseApiSetsTitleAndRightItem() {
        String url = "https://s.m.taobao.com/h5/s-nx-coupon/index.htm?q=silk";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String resolved = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        assertEquals(OnesearchNxActivity.class.getName(), resolved);

        OnesearchNxActivity page = Robolectric.buildActivity(OnesearchNxActivity.class, intent)
                .setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        WVUCWebView web = (WVUCWebView) ((ViewGroup) page.findViewById(R.id.root_frame)).getChildAt(0);
        assertEquals(url, shadowOf((android.webkit.WebView) web.getCoreView()).getLastLoadedUrl());

        WVApiPlugin api = page.getJsBridge().getEntry(NxActivityPlugin.API_NAME);
        api.execute("setCustomPageTitle", "{\"title\":\"Coupons\"}", new WVCallBackContext(null));
        api.execute("setNaviBarRightItem", "{\"title\":\"Rules\"}", new WVCallBackContext(null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Coupons", ((TextView) page.findViewById(R.id.search_title)).getText().toString());
        Toolbar toolbar = page.findViewById(R.id.search_toolbar);
        assertEquals("Rules", toolbar.getMenu().getItem(0).getTitle().toString());
    }
}
