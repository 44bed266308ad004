/*
 * One Robolectric test initializes WVSkuPlugin on the recording page from WopcCalendarPluginTest.
 * It calls showSku with a query-string style argument instead of JSON and checks the single script
 * sent back to the page.
 */
package com.taobao.wopc.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.taobao.wopc.foundation.wvplugin.WVSkuPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An open-platform page opens an item's sku through WVSkuPlugin. */
@RunWith(RobolectricTestRunner.class)
public class WVSkuPluginTest {

    @Test
    public void paramsThatAreNotJsonAnswerAParamError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WopcCalendarPluginTest.Page page = new WopcCalendarPluginTest.Page(activity);
        WVSkuPlugin plugin = new WVSkuPlugin();
        plugin.initialize(activity, page);

        // execute returns true for the action, yet after the looper idles the page has received an
        // error script, not a sku result.
        assertTrue(plugin.execute("showSku", "itemId=42", new WVCallBackContext(page, "1")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.scripts.toString(), 1, page.scripts.size());
        assertTrue(page.scripts.get(0), page.scripts.get(0).contains("WOPC_PARAM_ERROR"));
    }
}
