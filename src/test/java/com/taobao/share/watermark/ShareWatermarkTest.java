/*
 * Tests ShareWatermark.hideTextToBitmap with and without an encode service. With a fake
 * IEncodeService registered, the fake records the text and size it was asked for and answers with
 * a solid black square of that size. The test then checks that the returned picture kept its
 * width, is black at the expected corner point and white elsewhere. With no service registered,
 * the listener must get an error. Result collects the callback and waitFor polls for it.
 */
package com.taobao.share.watermark;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.RemoteException;

import com.taobao.taobao.scancode.encode.aidlservice.BitmapHolder;
import com.taobao.taobao.scancode.encode.aidlservice.EncodeCallback;
import com.taobao.taobao.scancode.encode.aidlservice.IEncodeService;
import com.taobao.taobao.scancode.encode.aidlservice.MaSizeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The share watermark: the link becomes a code picture (the scan bundle's encode service) that is
 * put into the shared picture's lower right corner; without the encode service the embed fails.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareWatermarkTest {

    /**
     * Listener that keeps the embedded picture or marks a failure; the error code and message are
     * ignored.
     */
    private static class Result implements ShareWatermark.WatermarkEmbedListener {
        Bitmap bitmap;
        boolean failed;

        @Override
        public void onSuccess(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void onError(String code, String msg) {
            failed = true;
        }
    }

    private static void waitFor(Result result) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        // The loop stops on either outcome, so the failing case does not wait out the full three
        // seconds.
        while (result.bitmap == null && !result.failed && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static Bitmap picture() {
        // A 750 by 1334 white canvas, so any black pixel found can only come from the code
        // picture.
        Bitmap picture = Bitmap.createBitmap(750, 1334, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        return picture;
    }

    @Test
    public void theLinksCodeGoesIntoThePicturesCorner() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final String[] asked = new String[1];
        ComponentName encoder = new ComponentName(app, "EncodeService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(encoder);
        shadowOf(app.getPackageManager()).addIntentFilterForService(encoder, new IntentFilter(IEncodeService.class.getName()));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(IEncodeService.class.getName()).setPackage(app.getPackageName()), encoder, new IEncodeService.Stub() {
                    @Override
                    public void encode(String backgroundUrl, String text, int level, MaSizeType size, boolean withLogo,
                                       EncodeCallback callback) throws RemoteException {
                        // The size field of MaSizeType gives the side of the square in pixels. It
                        // is recorded together with the text so the test can check what was
                        // requested.
                        asked[0] = text + "|" + size.size;
                        // The fake code is a solid black square exactly the requested side long,
                        // so the corner check depends only on where it is drawn.
                        Bitmap code = Bitmap.createBitmap(size.size, size.size, Bitmap.Config.ARGB_8888);
                        code.eraseColor(Color.BLACK);
                        // The bitmap crosses the AIDL interface wrapped in a BitmapHolder.
                        callback.onSuccess(new BitmapHolder(code));
                    }

                    @Override
                    public String decodeLocalPath(String path) {
                        return null;
                    }
                });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Result result = new Result();

        ShareWatermark.hideTextToBitmap(activity, "https://m.example/i42.htm", picture(), result);
        waitFor(result);

        // The encode service must be asked for the link unchanged, at size 124.
        assertEquals("https://m.example/i42.htm|124", asked[0]);
        assertEquals(750, result.bitmap.getWidth());
        // The point checked lies one pixel inside the top-left of a 124-pixel square. That square
        // ends 25 pixels from the picture's right edge and 81 from its bottom: x = 750 - 25 - 124
        // + 1 = 602, y = 1334 - 81 - 124 + 1 = 1130.
        assertEquals(Color.BLACK, result.bitmap.getPixel(750 - 25 - 124 + 1, 1334 - 81 - 124 + 1));
        // Near the top-left corner the picture stays white, so the code was not drawn over the
        // whole image.
        assertEquals(Color.WHITE, result.bitmap.getPixel(10, 10));
    }

    @Test
    public void withoutTheEncodeServiceTheEmbedFails() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Result result = new Result();

        // Nothing is registered for the encode intent, so the bind cannot reach a service and
        // onError is expected.
        ShareWatermark.hideTextToBitmap(activity, "https://m.example/i42.htm", picture(), result);
        waitFor(result);

        assertEquals(true, result.failed);
    }
}
