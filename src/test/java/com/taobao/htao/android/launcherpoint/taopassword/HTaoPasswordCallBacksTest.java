/*
 * Tests fake the gateway by writing a JSON answer, named after the API and version, into a
 * temporary folder and pointing the mtop.response.dir property at it. Each test then puts text on
 * the clipboard, starts password handling through HTaoPasswordCallBacks.onActivityStarted or the
 * home watcher, and polls the main looper until a dialog shows or time runs out. Assertions read
 * the dialog's text views and the clipboard. tearDown clears the property, and the TemporaryFolder
 * rule discards the answer files.
 */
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
import com.taobao.taopassword.share_sdk.model.TPResult;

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

    /**
     * A fresh folder for each test, so one test's answer file never reaches another.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void tearDown() {
        // The property is JVM-wide, so it must be cleared between tests.
        System.clearProperty("mtop.response.dir");
    }

    @Test
    public void copiedPasswordOpensTheDialog() throws Exception {
        // An item template with no extra fields; the body supplies content, price and link.
        answerPassword("item", "");
        // The short link follows other words, so it must be found inside the copied text.
        Dialog dialog = dialogForCopied("Look at this https://m.tb.cn/h.abc");

        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Red shoes", ((TextView) dialog.findViewById(R.id.tkl_content)).getText().toString());
        // The price text is shown exactly as the JSON gives it.
        assertEquals("9.90", ((TextView) dialog.findViewById(R.id.tkl_price)).getText().toString());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The cleared clip still holds one item, whose text is empty.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void withoutAnAnswerNoDialogShowsAndTheClipStays() throws Exception {
        // The folder is left empty, so there is no answer file for the password query.
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
        TaoPasswordInit.setTTid("ttid");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "Also this https://m.tb.cn/h.xyz"));

        new HTaoPasswordCallBacks().onActivityStarted(activity);
        // A fixed 50 rounds of 20 ms, about 1 s, with no early stop, because the expected outcome
        // is that nothing appears.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNull(ShadowDialog.getLatestDialog());
        // The clip is unchanged when no password was resolved.
        assertEquals("Also this https://m.tb.cn/h.xyz", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void anAnswerWithoutTheItemFieldsShowsNoDialog() throws Exception {
        answerWithoutTheItemFields();
        assertNull(dialogForCopied("Look at this https://m.tb.cn/h.none"));
    }

    @Test
    public void theHomeWatcherShowsNoDialogForAnAnswerWithoutTheItemFields() throws Exception {
        answerWithoutTheItemFields();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, "Look at this https://m.tb.cn/h.home"));
        // This goes through the home-page watcher instead of HTaoPasswordCallBacks, with the
        // current activity set before parsing.
        com.taobao.htao.android.homepage.taopassword.HTaoPasswordWatcherControl.instance().setCurrentActivity(activity);
        com.taobao.htao.android.homepage.taopassword.HTaoPasswordWatcherControl.instance().parseTaoPassword();
        // Up to 200 rounds of 20 ms, about 4 s, stopping early if a dialog shows.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The gateway knows the password's template but sends no picture, text, link or price. */
    private void answerWithoutTheItemFields() throws Exception {
        // The file name is the API name, an underscore, the version and .json; answerPassword
        // writes the same name, so the two helpers overwrite each other.
        FileOutputStream out = new FileOutputStream(new File(dir.getRoot(), "mtop.taobao.sharepassword.querypassword_1.0.json"));
        // The return code is success, but data holds only templateId, with no content, picUrl, url
        // or price.
        out.write(("{\"api\":\"mtop.taobao.sharepassword.querypassword\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"templateId\":\"item\"}}").getBytes("UTF-8"));
        out.close();
        // The property is set only after the file is complete and closed.
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
        TaoPasswordInit.setTTid("ttid");
    }

    /** The result of a template an app registers for itself. */
    public static class LiveResult extends TPResult {
        public String anchor;
    }

    @Test
    public void aPasswordOfARegisteredTemplateOpensTheDialog() throws Exception {
        answerPassword("live", "\"anchor\":\"Lily\",");
        // The template map from getTemplateClass is shared, so the finally block removes the entry
        // and later tests do not see a "live" template.
        TaoPasswordInit.getTemplateClass().put("live", LiveResult.class);
        try {
            Dialog dialog = dialogForCopied("Look at this https://m.tb.cn/h.live");
            assertNotNull(dialog);
            // The dialog still shows the common content field for a registered template.
            assertEquals("Red shoes", ((TextView) dialog.findViewById(R.id.tkl_content)).getText().toString());
        } finally {
            TaoPasswordInit.getTemplateClass().remove("live");
        }
    }

    /** The gateway answers the password query with a password of this template, its extra fields first. */
    private void answerPassword(String templateId, String extraFields) throws Exception {
        // extraFields goes between templateId and content and must end with a comma. For example
        // "\"anchor\":\"Lily\"," gives {"templateId":"live","anchor":"Lily","content":...}, while
        // an empty string leaves templateId followed directly by content.
        FileOutputStream out = new FileOutputStream(new File(dir.getRoot(), "mtop.taobao.sharepassword.querypassword_1.0.json"));
        out.write(("{\"api\":\"mtop.taobao.sharepassword.querypassword\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":"
                + "{\"templateId\":\"" + templateId + "\"," + extraFields + "\"content\":\"Red shoes\",\"picUrl\":\"\","
                + "\"url\":\"https://item.taobao.com/item.htm?id=1\",\"price\":\"9.90\"}}").getBytes("UTF-8"));
        out.close();
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
        TaoPasswordInit.setTTid("ttid");
    }

    /** The text is copied and a screen starts: the dialog shown within 4 s, or null. */
    private static Dialog dialogForCopied(String text) throws Exception {
        // A plain Activity is enough as the screen that starts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));

        // A new callbacks object on each call, so no state carries over from earlier tests.
        new HTaoPasswordCallBacks().onActivityStarted(activity);
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowDialog.getLatestDialog();
    }
}
