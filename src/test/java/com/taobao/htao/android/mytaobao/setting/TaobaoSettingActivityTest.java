/*
 * One test seeds the image cache by writing bytes under the cache key and catalog of a
 * UrlImageInfo, and checks that Phenix reports categories for that URL. It opens the settings page
 * through Nav, builds the activity from the started intent and clicks clear cache. It confirms by
 * pressing the OK button found by its text in the dialog's view tree, waits for the toast, and
 * checks that the categories are gone.
 */
package com.taobao.htao.android.mytaobao.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.nbcache.MultiNBCache;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.UrlImageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings page opens from its link; clearing the cache, once confirmed, empties the image
 * cache and says so.
 */
@RunWith(RobolectricTestRunner.class)
public class TaobaoSettingActivityTest {

    @Test
    public void clearCacheEmptiesTheImageCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String image = "https://img.alicdn.com/bao/uploaded/i1/test.jpg";
        // Phenix is bound to the app before image info is built or categories are queried.
        Phenix.instance().with(app);
        UrlImageInfo info = new UrlImageInfo(image);
        // The cache is set up before writeCatalog writes to it.
        MultiNBCache.init("apiCache", app);
        // The write must succeed; otherwise the later check that the categories are empty would
        // prove nothing.
        assertTrue(MultiNBCache.writeCatalog("imageBlock", info.getCacheKey(), info.getCacheCatalog(), new byte[]{1, 2, 3}, true, -1));
        assertFalse(Phenix.instance().hasCategorys(image).isEmpty());

        // toUri must report the link as handled; the started intent is then taken from the
        // application's shadow.
        assertTrue(Nav.from(app).toUri("https://m.taobao.com/mytaobao/setting.htm"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        TaobaoSettingActivity activity = Robolectric.buildActivity(TaobaoSettingActivity.class, started).setup().get();

        activity.findViewById(R.id.clear_cache).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The button is found by the platform's OK text rather than by its position in the dialog.
        Button ok = findButton(dialog.getWindow().getDecorView(), app.getString(android.R.string.ok));
        assertNotNull(ok);
        ok.performClick();

        // Up to 50 rounds of looper idling and a 100 ms sleep, about 5 s, stopping once a toast
        // appears.
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(app.getString(R.string.clear_cache_success_tip), ShadowToast.getTextOfLatestToast());
        // Checked only after the toast, which marks the clear as finished.
        assertTrue(Phenix.instance().hasCategorys(image).isEmpty());
    }

    /**
     * Depth-first search that returns the first Button whose text equals the given text, or null.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) view).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
