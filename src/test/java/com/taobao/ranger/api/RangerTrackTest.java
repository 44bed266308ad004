/*
 * Tests that buckets passed to Ranger.trackAll for a page are added to hits sent while that page
 * shows. RangerUTPlugin is registered both as a UT plugin and as a page-change listener, and the
 * activity becomes the current page through pageAppear. A control hit dispatched through
 * UTPluginMgr afterwards must carry the bucket string under the plugin's key and under the alias
 * named in params.
 */
package com.taobao.ranger.api;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.taobao.ranger.api.ut.RangerUTPlugin;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.module.plugin.UTPluginMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** Buckets tracked for a page by Ranger.trackAll go with the hits sent while that page shows. */
@RunWith(RobolectricTestRunner.class)
public class RangerTrackTest {

    @Test
    public void trackedBucketsGoWithHitsOfThePage() {
        UTPluginMgr.getInstance().registerPlugin(RangerUTPlugin.getInstance());
        UTPageHitHelper.addPageChangerListener(RangerUTPlugin.getInstance());
        Activity page = Robolectric.setupActivity(Activity.class);
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(page);

        Map<String, Object> params = new HashMap<>();
        params.put("ranger_buckets", "3442_4411_100001");
        params.put("rangerBucketsAlias", "ranger_buckets_alias");
        // rangerBucketsAlias names an extra hit key, which is why the same bucket value is also
        // expected under "ranger_buckets_alias".
        Ranger.trackAll(page, params, new RangerOptions());

        Map<String, String> hit = new UTHitBuilders.UTControlHitBuilder("Page_Test", "Button").build();
        UTPluginMgr.getInstance().dispatch(hit);
        assertEquals("3442_4411_100001", hit.get(RangerUTPlugin.KEY_BUCKETS));
        assertEquals("3442_4411_100001", hit.get("ranger_buckets_alias"));
    }
}
