/*
 * The test grants the camera permission, builds ScannerActivity, reads its private scanService
 * through reflection to reach the camera, and fixes the preview size at 640×480 so the frames
 * built here match it. It sends a blank frame, then reads the service's private scanRegion. It
 * then draws a QR code inside that region and sends the same frame repeatedly until a result
 * dialog appears, whose message must be the encoded text.
 */
package com.taobao.htao.android.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Scanner screen: a QR code in the scan region of a camera preview frame is read, and its text
 * (no link) is shown to the user.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class ScannerActivityTest {

    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    @Test
    public void qrCodeInPreviewFrameIsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        ScannerActivity activity = Robolectric.buildActivity(ScannerActivity.class).setup().visible().get();
        // The private field is looked up by name, so renaming it in ScannerActivity breaks this
        // test.
        Field field = ScannerActivity.class.getDeclaredField("scanService");
        field.setAccessible(true);
        MPaasScanService service = (MPaasScanService) field.get(activity);
        Camera camera = service.getCamera();
        assertNotNull("camera opened", camera);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(WIDTH, HEIGHT);
        camera.setParameters(parameters);

        // the first frame shown lets the screen set the scan region from its viewfinder
        shadowOf(camera).invokePreviewCallback(frameWithQrCode(null, null));
        // Idling after the blank frame lets the region be set before it is read.
        idle();
        Field regionField = service.getClass().getDeclaredField("scanRegion");
        regionField.setAccessible(true);
        Rect region = (Rect) regionField.get(service);
        assertNotNull("scan region", region);

        // the camera keeps sending frames; one is read once the decoder is free
        byte[] frame = frameWithQrCode("hello scanner", region);
        AlertDialog dialog = null;
        // Up to 100 attempts, each sending the frame and idling for at least 50 ms, so at least
        // about 5 s in all.
        for (int i = 0; i < 100 && dialog == null; i++) {
            shadowOf(camera).invokePreviewCallback(frame);
            idle();
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        }
        assertNotNull("result dialog", dialog);
        // An AlertDialog shows its message in the view with the platform id message.
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        assertEquals("hello scanner", message.getText().toString());
    }

    private static void idle() throws InterruptedException {
        // Each call sleeps 50 ms and then runs whatever is queued on the main looper.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An NV21 frame, with a QR code of text in the middle of region when text is given. */
    private static byte[] frameWithQrCode(String text, Rect region) throws Exception {
        // NV21 layout: a W×H luma plane followed by interleaved chroma at quarter resolution,
        // W×H/2 bytes. For 640×480 that is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        // Luma 255 makes every pixel white, and chroma 128 keeps it free of colour.
        Arrays.fill(frame, 0, WIDTH * HEIGHT, (byte) 255);
        Arrays.fill(frame, WIDTH * HEIGHT, frame.length, (byte) 128);
        if (text == null) {
            return frame;
        }
        // Clipping the region to the frame keeps every drawn module inside the array.
        Rect area = new Rect(0, 0, WIDTH, HEIGHT);
        area.intersect(region);
        // For example, a 400×300 area gives side = 300 × 9 / 10 = 270.
        int side = Math.min(area.width(), area.height()) * 9 / 10;
        // Centring uses the matrix's own width and height rather than side.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // For example, an area centred at x = 320 with a matrix 270 wide gives left = 320 − 135 =
        // 185.
        int left = area.centerX() - matrix.getWidth() / 2;
        int top = area.centerY() - matrix.getHeight() / 2;
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    // Only the luma byte is set to 0 for each dark module, at row (top + y) and
                    // column (left + x); chroma stays neutral.
                    frame[(top + y) * WIDTH + left + x] = 0;
                }
            }
        }
        return frame;
    }
}
