package com.taobao.htao.android.launcherpoint.taopassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.taopassword.init.TaoPasswordInit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A password copied to the clipboard is found when a page starts: the gateway resolves it and
 * the password dialog shows what it points at, and the clipboard is emptied.
 */
@RunWith(RobolectricTestRunner.class)
public class HTaoPasswordCallBacksTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty("mtop.response.dir");
    }

    @Test
    public void copiedPasswordOpensTheDialog() throws Exception {
        FileOutputStream out = new FileOutputStream(new File(dir.getRoot(), "mtop.taobao.sharepassword.querypassword_1.0.json"));
        out.write(("{\"api\":\"mtop.taobao.sharepassword.querypassword\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":"
                + "{\"templateId\":\"item\",\"content\":\"Red shoes\",\"picUrl\":\"\","
                + "\"url\":\"https://item.taobao.com/item.htm?id=1\",\"price\":\"9.90\"}}").getBytes("UTF-8"));
        out.close();
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
        TaoPasswordInit.setTTid("ttid");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "Look at this https://m.tb.cn/h.abc"));

        new HTaoPasswordCallBacks().onActivityStarted(activity);
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Red shoes", ((TextView) dialog.findViewById(R.id.tkl_content)).getText().toString());
        assertEquals("9.90", ((TextView) dialog.findViewById(R.id.tkl_price)).getText().toString());
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void withoutAnAnswerNoDialogShowsAndTheClipStays() throws Exception {
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
        TaoPasswordInit.setTTid("ttid");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "Also this https://m.tb.cn/h.xyz"));

        new HTaoPasswordCallBacks().onActivityStarted(activity);
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Also this https://m.tb.cn/h.xyz", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
