/*
 * One Robolectric test puts a raw Uri clip, not text, on the activity's clipboard. It then calls
 * the plugin's shareClipBroad action with the get api. It checks that the one script answered
 * carries an empty copyText. The recording page is the one from WopcCalendarPluginTest.
 */
package com.taobao.wopc.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.taobao.wopc.foundation.wvplugin.WopcWVPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An open-platform page reads the clipboard through WopcWVPlugin's shareClipBroad. */
@RunWith(RobolectricTestRunner.class)
public class WopcClipBoardPluginTest {

    @Test
    public void getWithALinkOnTheClipboardAnswersEmptyText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newRawUri("link", Uri.parse("https://shop.example/item/1")));
        WopcCalendarPluginTest.Page page = new WopcCalendarPluginTest.Page(activity);
        WopcWVPlugin plugin = new WopcWVPlugin();
        plugin.initialize(activity, page);

        // The clipboard was filled before the plugin was created, so the get call sees the Uri
        // clip.
        plugin.execute("shareClipBroad", "{\"api\":\"get\"}", new WVCallBackContext(page, "1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.scripts.toString(), 1, page.scripts.size());
        // The clip holds only a Uri, so the expected copyText is the empty string rather than the
        // link.
        assertTrue(page.scripts.get(0), page.scripts.get(0).contains("\"copyText\":\"\""));
    }
}
