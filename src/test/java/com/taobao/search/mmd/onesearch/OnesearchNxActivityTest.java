/*
 * Robolectric tests that open OnesearchNxActivity for its link, then drive it through its bridge
 * plugin and through setNaviBarItem. openPage builds, shows and idles the activity, so the web
 * view's load and any posted UI work have run before the assertions. Each test then reads the
 * toolbar, the title view or the web view's last loaded URL.
 */
package com.taobao.search.mmd.onesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import com.alibaba.fastjson.JSONObject;
import com.taobao.htao.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search Nx page, opened by its link as Android resolves it from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class OnesearchNxActivityTest {

    /**
     * The link is resolved against the manifest, so its host and path must match the activity's
     * intent filter for the first test to find the page.
     */
    private static final String URL = "https://s.m.taobao.com/h5/s-nx-coupon/index.htm?q=silk";

    private static Intent nxIntent() {
        // Setting the package limits resolution to this application's own components.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(URL))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    private static OnesearchNxActivity openPage(Intent intent) {
        OnesearchNxActivity page = Robolectric.buildActivity(OnesearchNxActivity.class, intent)
                .setup().visible().get();
        // Idling the main looper runs the work the activity posted during setup, such as the web
        // view's first load.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void nxLinkShowsThePageWhoseApiSetsTitleAndRightItem() {
        Intent intent = nxIntent();
        String resolved = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        assertEquals(OnesearchNxActivity.class.getName(), resolved);

        OnesearchNxActivity page = openPage(intent);
        // The web view is taken as the first child of root_frame; a layout that puts another view
        // first would break this cast.
        WVUCWebView web = (WVUCWebView) ((ViewGroup) page.findViewById(R.id.root_frame)).getChildAt(0);
        // The web view wraps a platform WebView as its core view. The Robolectric shadow of that
        // core view records the last URL loaded, which must equal the link unchanged, query
        // included.
        assertEquals(URL, shadowOf((android.webkit.WebView) web.getCoreView()).getLastLoadedUrl());

        // The plugin is looked up by its registered name. execute takes a method name and a JSON
        // parameter string, and a context with a null web view is enough here.
        WVApiPlugin api = page.getJsBridge().getEntry(NxActivityPlugin.API_NAME);
        api.execute("setCustomPageTitle", "{\"title\":\"Coupons\"}", new WVCallBackContext(null));
        api.execute("setNaviBarRightItem", "{\"title\":\"Rules\"}", new WVCallBackContext(null));
        // The title and the right item are applied on the main thread, so the looper is idled
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Coupons", ((TextView) page.findViewById(R.id.search_title)).getText().toString());
        Toolbar toolbar = page.findViewById(R.id.search_toolbar);
        assertEquals("Rules", toolbar.getMenu().getItem(0).getTitle().toString());
    }

    /** a native icon asked for without the iconFont flag shows as the right item */
    @Test
    public void nativeIconWithoutIconFontFlagShowsAsRightItem() {
        OnesearchNxActivity page = openPage(nxIntent());
        JSONObject item = new JSONObject();
        item.put("icon", "b_rate_red");
        item.put("fromNative", true);
        // The item has an icon name and fromNative set, but no iconFont flag and no callback
        // context.
        page.setNaviBarItem(item, null);
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = page.findViewById(R.id.search_toolbar);
        // Exactly one menu item is expected, and it must carry an icon, not only a title.
        assertEquals(1, toolbar.getMenu().size());
        assertNotNull(toolbar.getMenu().getItem(0).getIcon());
    }
}
