/*
 * Drives the decode worker by hand through create, resume, decode, pause and destroy. It feeds the
 * worker NV21 preview frames built in memory, then drains the main looper until a result dialog
 * shows up. frameWithCode draws a ZXing bar code into the luminance plane of an otherwise plain
 * frame. previewCamera gives the camera the same preview size and format, so each frame's length
 * matches the camera's parameters. The second test pauses while a blank frame is in flight, then
 * expects the same worker to read a code after resuming.
 */
package com.taobao.htao.android.scanner.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.taobao.htao.android.common.activity.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The MA decode worker reads a product bar code from a camera preview frame; the bar code handler
 * leaves it to the default handler, which shows the number.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class MaDecodeWorkerTest {

    /**
     * Preview size shared by previewCamera and both frame builders. An NV21 buffer holds WIDTH *
     * HEIGHT luminance bytes plus half as many chroma bytes, here 640 * 480 * 3 / 2 = 460800.
     */
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    @Test
    public void productBarCodeInFrameIsShown() throws Exception {
        Activity activity = Robolectric.buildActivity(TestActivity.class).setup().visible().get();
        Camera camera = previewCamera();

        MaDecodeWorker worker = new MaDecodeWorker(activity);
        // onCreate and onResume come before any onDecode, in the order an activity would call
        // them.
        worker.onCreate();
        worker.onResume();
        worker.onDecode(frameWithCode("4006381333931", BarcodeFormat.EAN_13, 400, 160), camera);
        AlertDialog dialog = null;
        // The dialog arrives asynchronously. Each round waits 50 ms and drains the main looper,
        // for at most 100 rounds (about 5 seconds), before the null check fails.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        }
        assertNotNull("result dialog", dialog);
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        assertEquals("4006381333931", message.getText().toString());
        worker.onPause();
        worker.onDestroy();
    }

    @Test
    public void pauseDuringADecodeDoesNotStopScanningAfterResume() throws Exception {
        Activity activity = Robolectric.buildActivity(TestActivity.class).setup().visible().get();
        Camera camera = previewCamera();

        MaDecodeWorker worker = new MaDecodeWorker(activity);
        worker.onCreate();
        worker.onResume();
        // a frame without a code is being decoded when the screen pauses
        byte[] blank = new byte[WIDTH * HEIGHT * 3 / 2];
        // Every byte of this buffer is zero, a uniformly dark frame with nothing to read.
        worker.onDecode(blank, camera);
        final java.util.concurrent.CountDownLatch decoded = new java.util.concurrent.CountDownLatch(1);
        // The latch counts down when the serial executor reaches this no-op, which it runs only
        // after tasks queued on it earlier. The wait is capped at 5 seconds, and its result is not
        // checked.
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(decoded::countDown);
        decoded.await(5, java.util.concurrent.TimeUnit.SECONDS);
        worker.onPause();
        // Messages posted during the pause are handled before onResume runs.
        shadowOf(Looper.getMainLooper()).idle();
        worker.onResume();

        byte[] frame = frameWithCode("4006381333931", BarcodeFormat.EAN_13, 400, 160);
        AlertDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            // The frame is fed again every round, so one reaches the worker once it takes frames
            // after resume.
            worker.onDecode(frame, camera);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        }
        assertNotNull("result dialog after resume", dialog);
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        assertEquals("4006381333931", message.getText().toString());
        worker.onPause();
        worker.onDestroy();
    }

    /** The camera, previewing NV21 frames of the test's size. */
    private static Camera previewCamera() {
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(WIDTH, HEIGHT);
        parameters.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(parameters);
        return camera;
    }

    /** An NV21 frame with the code drawn in its middle. */
    private static byte[] frameWithCode(String text, BarcodeFormat format, int width, int height) throws Exception {
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        // Luminance bytes at 255 give a white background; the remaining chroma bytes at 128 carry
        // no color.
        Arrays.fill(frame, 0, WIDTH * HEIGHT, (byte) 255);
        Arrays.fill(frame, WIDTH * HEIGHT, frame.length, (byte) 128);
        // The matrix size is read back below rather than assumed from width and height.
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height);
        // Centres the matrix: a 400 by 160 code gives left (640 - 400) / 2 = 120 and top (480 -
        // 160) / 2 = 160.
        int left = (WIDTH - matrix.getWidth()) / 2;
        int top = (HEIGHT - matrix.getHeight()) / 2;
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    // Only the luminance plane is written, row by row. Each set module becomes a
                    // black pixel at row top + y, column left + x.
                    frame[(top + y) * WIDTH + left + x] = 0;
                }
            }
        }
        return frame;
    }
}
