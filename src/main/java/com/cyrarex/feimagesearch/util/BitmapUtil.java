/*
 * Turns an NV21 camera frame into an upright bitmap centre-cropped to a target aspect ratio and,
 * if asked, cut to a sub-region. parseBitmap compresses the frame to JPEG, decodes it, rotates it
 * through rotateBitmap, then crops. At each step it recycles the previous bitmap whenever a new
 * one was created, so only the returned bitmap stays usable. Running out of memory leads to a
 * half-size decode or, failing that, a null result, and a failed rotation keeps the unrotated
 * bitmap.
 */
package com.cyrarex.feimagesearch.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    /**
     * Converts an NV21 camera frame into a rotated bitmap with the output aspect ratio,
     * optionally cropped to a relative region.
     *
     * @param front           whether the frame comes from the front camera
     * @param width           camera frame width
     * @param height          camera frame height
     * @param ybuffer         NV21 frame data
     * @param cropInRaw       relative crop region, or null
     * @param outputRawWidth  output aspect width
     * @param outputRawHeight output aspect height
     * @return bitmap to send to server
     */
    public static Bitmap parseBitmap(boolean front, int width, int height, byte[] ybuffer, RectF cropInRaw,
                                     int outputRawWidth, int outputRawHeight) {
        Bitmap bmp = null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        YuvImage yuvImage = new YuvImage(ybuffer, ImageFormat.NV21, width, height, null);
        // Compresses the whole frame at JPEG quality 90. The JPEG bytes are what BitmapFactory
        // decodes next.
        yuvImage.compressToJpeg(new Rect(0, 0, width, height), 90, baos);
        byte[] jData = baos.toByteArray();
        try {
            bmp = BitmapFactory.decodeByteArray(jData, 0, jData.length);
        } catch (OutOfMemoryError e) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 2;
            try {
                bmp = BitmapFactory.decodeByteArray(jData, 0, jData.length, opts);
            } catch (OutOfMemoryError ee) {
                bmp = null;
            }
        }
        Bitmap rotated = rotateBitmap(bmp, front);

        if (rotated == null) {
            return null;
        }
        // Largest scale at which the output ratio fits inside the rotated image. Rotated 480x640
        // with output 3x4 gives min(160,160)=160, so 480x640 and no crop. Output 1x1 gives
        // min(480,640)=480, so 480x480 with y=(640-480)/2=80.
        float shortEdgeScale = Math.min(1.0F * rotated.getWidth() / outputRawWidth, 1.0F * rotated.getHeight() / outputRawHeight);
        float resizeWidth = outputRawWidth* shortEdgeScale;
        float resizeHeight = outputRawHeight * shortEdgeScale;
        float x = 0;
        float y = 0;
        if (resizeWidth < rotated.getWidth()) {
            x = (rotated.getWidth() - resizeWidth) / 2.0F;
        }

        if (resizeHeight < rotated.getHeight()) {
            y = (rotated.getHeight() - resizeHeight) / 2;
        }

        // createBitmap can return the source itself when the region covers it completely, hence
        // the identity check before recycling.
        Bitmap resizeBitmap = Bitmap.createBitmap(rotated, (int) x, (int) y, (int) resizeWidth, (int) resizeHeight);
        if (resizeBitmap != rotated) {
            rotated.recycle();
        }

        if (resizeBitmap == null) {
            return null;
        }

        // 如果指定了裁剪区域, 则按照按照此区域裁剪bitmap
        if (cropInRaw != null) {
            // cropInRaw holds fractions of the centre-cropped bitmap. A left of 0.25 on a 480-wide
            // bitmap becomes x=120. The copy keeps the caller's rect unscaled.
            RectF bitmapSubset = new RectF(cropInRaw);
            bitmapSubset.left *= resizeBitmap.getWidth();
            bitmapSubset.top *= resizeBitmap.getHeight();
            bitmapSubset.right *= resizeBitmap.getWidth();
            bitmapSubset.bottom *= resizeBitmap.getHeight();

            Bitmap cropBitmap = Bitmap.createBitmap(resizeBitmap, (int) bitmapSubset.left,
                (int) bitmapSubset.top,
                (int) bitmapSubset.width(),
                (int) bitmapSubset.height());

            if (cropBitmap != resizeBitmap) {
                resizeBitmap.recycle();
            }

            resizeBitmap = cropBitmap;
        }

        return resizeBitmap;
    }

    /**
     * Rotates 90 degrees clockwise for the back camera and counter-clockwise for the front,
     * recycling the source once a new bitmap exists. A null input returns null.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, boolean front) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(front ? -90.0F : 90.0F, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        Bitmap rotated;
        try {
            rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
            }
        } catch (Throwable e) {
            // On any failure, including out of memory, the original unrotated bitmap is returned.
            return bitmap;
        }
        return rotated;
    }

}
