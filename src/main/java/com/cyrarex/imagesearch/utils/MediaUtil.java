package com.cyrarex.imagesearch.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Picture files of the image search.
 */
public class MediaUtil {

    /**
     * Decodes the file at the largest power-of-two reduction that keeps both sides at least
     * desiredSize: a 4000 x 3000 photo for 352 comes back at 500 x 375. Null when the file is no image.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int desiredSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (desiredSize > 0 && Math.min(options.outWidth, options.outHeight) / (sampleSize * 2) >= desiredSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
