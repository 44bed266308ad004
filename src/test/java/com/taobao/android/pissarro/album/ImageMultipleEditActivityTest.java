/*
 * Walks one capture through the camera preview and the editor. A 64x48 bitmap is put in
 * PreviewBitmapStore, and the preview's edit button starts ImageMultipleEditActivity for a result.
 * The editor is built from that intent, and its confirm button makes it finish with an image path.
 * That result is handed back to the preview, whose apply button passes the image to the
 * ImageSelectListener set on the Pissarro singleton. The config, listener, stored bitmap and
 * default uncaught-exception handler are all process-wide, so tearDown restores each one.
 */
package com.taobao.android.pissarro.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.camera.CameraPreviewActivity;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.external.ImageSelectListener;
import com.taobao.htao.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera preview's edit button opens the editor over its bottom bar; Done saves the picture and the
 * preview hands it to the pick's listener.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageMultipleEditActivityTest {

    /**
     * Taken when the test object is built, before the test installs a silent handler, so tearDown
     * can put it back.
     */
    private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        Pissarro.getInstance().setConfig(null);
        Pissarro.getInstance().setImageSelectListener(null);
        PreviewBitmapStore.clear();
    }

    @Test
    public void editButtonOpensTheEditorWhosePictureComesBackAndIsPicked() throws Exception {
        Config config = new Config();
        // Edit, filter and sticker are all enabled, so the edit button and both of the bar's tabs
        // are expected to show.
        config.setEditEnabled(true);
        config.setFilterEnabled(true);
        config.setStickerEnabled(true);
        Pissarro.getInstance().setConfig(config);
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
        // Under Robolectric GPUImage finds no OpenGL ES 2 for the filter panel's previews (made as the
        // bar hides it): that task's failure is left to its own thread.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
            }
        });
        Bitmap capture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // A solid fill, so the pixel checked later shows whether the saved picture is this
        // capture.
        capture.eraseColor(0xFF3366CC);
        PreviewBitmapStore.setPreviewBitmap(capture);

        CameraPreviewActivity preview = Robolectric.buildActivity(CameraPreviewActivity.class).setup().visible().get();
        preview.findViewById(R.id.edit).performClick();
        // The click only records the started intent; the editor is built from that intent by hand
        // below.
        ShadowActivity.IntentForResult started = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(ImageMultipleEditActivity.class.getName(), started.intent.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(ImageMultipleEditActivity.class, started.intent).setup().visible().get();
        idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.filter).getVisibility());

        assertEquals(View.VISIBLE, editor.findViewById(R.id.sticker).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.preview).getVisibility());
        View root = editor.getWindow().getDecorView();
        // Renders the editor's window to a PNG under target for inspection; nothing asserts on it.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream file = new FileOutputStream("target/pissarro-editor.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, file);
        }

        editor.findViewById(R.id.confirm).performClick();
        // Saving may finish off the main thread: up to 200 rounds of 10 ms, about 2 seconds,
        // idling the main looper each time so posted work can finish the editor.
        for (int i = 0; i < 200 && !editor.isFinishing(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        String path = shadowOf(editor).getResultIntent().getStringExtra("IMAGE_PATH");
        Bitmap returned;
        try (FileInputStream in = new FileInputStream(path)) {
            returned = BitmapFactory.decodeStream(in);
        }
        assertEquals(64, returned.getWidth());
        // A blue channel above 180 at the centre pixel (32, 24) shows the capture's colour
        // survived the save.
        assertTrue(Color.blue(returned.getPixel(32, 24)) > 180);

        // Delivers the editor's result to the preview by hand, since the two activities were built
        // separately.
        shadowOf(preview).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        preview.findViewById(R.id.apply).performClick();
        // The image passed to the listener has the path the editor returned.
        assertEquals(path, picked.get(0).getPath());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
