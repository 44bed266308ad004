/*
 * Tests the camera preview. A bitmap is put into the static preview store before the activity is
 * built, and the test checks that the same object is shown. After "Use photo" is clicked, the test
 * polls until the listener receives one image whose file is non-empty, and the activity has
 * finished with RESULT_OK. Teardown clears both the picker's listener and the store, so neither
 * leaks into other tests.
 */
package com.taobao.android.pissarro.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.album.PreviewBitmapStore;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.external.ImageSelectListener;
import com.taobao.htao.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The camera's preview: it shows the capture, and "Use photo" saves it and hands its file to the pick's listener. */
@RunWith(RobolectricTestRunner.class)
public class CameraPreviewActivityTest {

    @After
    public void tearDown() {
        Pissarro.getInstance().setImageSelectListener(null);
        // The store is static, so a capture left behind would show up in the next preview.
        PreviewBitmapStore.clear();
    }

    @Test
    public void applySavesTheCaptureAndHandsItsFileToTheListener() throws InterruptedException {
        final List<Image> picked = new ArrayList<>();
        Pissarro.getInstance().setImageSelectListener(new ImageSelectListener() {
            @Override
            public void onComplete(List<Image> images) {
                picked.addAll(images);
            }

            @Override
            public void onCancel() {
            }
        });
        Bitmap capture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        capture.eraseColor(0xFF3366CC);
        // The bitmap must be in the store before the activity is built, because the preview shows
        // it as soon as the activity is set up.
        PreviewBitmapStore.setPreviewBitmap(capture);

        CameraPreviewActivity preview = Robolectric.buildActivity(CameraPreviewActivity.class).setup().visible().get();
        ImageView shown = (ImageView) preview.findViewById(R.id.preview);
        // assertSame checks identity, so the ImageView holds this very bitmap and not a copy.
        assertSame(capture, ((BitmapDrawable) shown.getDrawable()).getBitmap());
        assertEquals(View.GONE, preview.findViewById(R.id.edit).getVisibility());

        preview.findViewById(R.id.apply).performClick();
        // Each round sleeps 10 ms and idles the main looper so a result posted back from another
        // thread can arrive. The loop stops at the first image or after 200 rounds, about two
        // seconds.
        for (int i = 0; i < 200 && picked.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, picked.size());
        // A length of zero would also mean the file does not exist, so this checks that the file
        // was written.
        assertTrue(new File(picked.get(0).getPath()).length() > 0);
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
    }
}
