package com.cyrarex.feimagesearch.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Pictures read through the content resolver (content:// addresses such as the album's).
 */
public class ContentResolveUtil {

    /**
     * Decodes the picture at the largest power-of-two reduction that keeps both sides at least
     * desiredSize; null when it can't be read or is no image.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri, int desiredSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (!decode(context, uri, options) && options.outWidth <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (desiredSize > 0 && Math.min(options.outWidth, options.outHeight) / (sampleSize * 2) >= desiredSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return decodeBitmap(context, uri, options);
    }

    private static boolean decode(Context context, Uri uri, BitmapFactory.Options options) {
        return decodeBitmap(context, uri, options) != null;
    }

    private static Bitmap decodeBitmap(Context context, Uri uri, BitmapFactory.Options options) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
