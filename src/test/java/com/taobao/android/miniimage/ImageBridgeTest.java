/*
 * Calls ImageBridge's chooseImage and compressImage with parsed JSON parameters, as a mini-app
 * page would, and checks what reaches the Answer callback. chooseImage starts a system picker for
 * a result; the test feeds a PNG file back as that result and maps the returned ap URL to a file
 * path with FilePathConverter. The png helper writes blank bitmaps of a given size. Answer keeps
 * the success payload and turns failed or error callbacks into assertion errors.
 */
package com.taobao.android.miniimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.module.base.JSBridgeCallback;
import com.taobao.windmill.module.base.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import tb.FilePathConverter;

/** The mini app image bridge: images chosen with the system album and compressed, as ap URLs. */
@RunWith(RobolectricTestRunner.class)
public class ImageBridgeTest {

    @Test
    public void chosenAlbumImageComesBackAsApUrl() throws Exception {
        FragmentActivity page = Robolectric.setupActivity(FragmentActivity.class);
        Answer answer = new Answer(page);
        new ImageBridge().chooseImage(JSON.parseObject("{\"count\":1,\"sourceType\":[\"album\"]}"), answer);
        // Idles the main looper so the picker has been started before the test looks for it.
        shadowOf(Looper.getMainLooper()).idle();

        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File chosen = png(new File(page.getExternalCacheDir(), "album.png"), 8, 6);
        // Hands the 8x6 PNG back as the picker's result through a file Uri, then idles so the
        // bridge can answer.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        shadowOf(Looper.getMainLooper()).idle();

        // apFilePaths holds one ap URL per chosen image.
        JSONArray paths = ((JSONObject) answer.success).getJSONArray("apFilePaths");
        assertEquals(1, paths.size());
        String file = FilePathConverter.getInstance().apUrlToFilePath(paths.getString(0));
        // Equal byte length shows the chosen file reaches the page at its original size.
        assertEquals(chosen.length(), new File(file).length());
    }

    @Test
    public void cropRatioWithoutColonStillOpensTheAlbum() throws Exception {
        FragmentActivity page = Robolectric.setupActivity(FragmentActivity.class);
        Answer answer = new Answer(page);
        // The ratio "1" has no colon; the call must still reach the album picker instead of
        // failing.
        new ImageBridge().chooseImage(JSON.parseObject(
                "{\"count\":1,\"sourceType\":[\"album\"],\"extraParams\":{\"oneSelectionCrop\":{\"ratio\":\"1\"}}}"), answer);
        shadowOf(Looper.getMainLooper()).idle();

        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
    }

    @Test
    public void compressImageWritesANewFile() throws Exception {
        FragmentActivity page = Robolectric.setupActivity(FragmentActivity.class);
        File dir = new File(page.getFilesDir(), "image");
        dir.mkdirs();
        png(new File(dir, "a.png"), 40, 30);
        Answer answer = new Answer(page);
        new ImageBridge().compressImage(JSON.parseObject("{\"apFilePaths\":[\"ap_file://image/a.png\"],\"compressLevel\":1}"), answer);

        // No looper idle here: the answer must already be set when compressImage returns.
        JSONArray paths = (JSONArray) ((Map<?, ?>) answer.success).get("apFilePaths");
        assertEquals(1, paths.size());
        File out = new File(FilePathConverter.getInstance().apUrlToFilePath(paths.getString(0)));
        assertTrue(out.exists());
        Bitmap decoded = BitmapFactory.decodeFile(out.getAbsolutePath());
        assertNotNull(decoded);
        // The output keeps its source's 40-pixel width.
        assertEquals(40, decoded.getWidth());
    }

    private static File png(File file, int width, int height) throws Exception {
        // A new ARGB_8888 bitmap is fully transparent, so each file is a blank PNG of the given
        // size.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The engine's side of one call: keeps the page's answer. */
    private static class Answer implements JSBridgeCallback {
        /**
         * Returned to the bridge by getContext; the tests pass the activity, which the picker is
         * started from.
         */
        final Context context;
        /**
         * The last success payload; it stays null if success never ran.
         */
        Object success;

        Answer(Context context) {
            this.context = context;
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public void success(Object result) {
            success = result;
        }

        @Override
        public void failed(Status status, Object result) {
            // Any failure ends the test at once, with the status and payload in the message.
            throw new AssertionError(status + " " + result);
        }

        @Override
        public void error(Object result) {
            throw new AssertionError(String.valueOf(result));
        }
    }
}
