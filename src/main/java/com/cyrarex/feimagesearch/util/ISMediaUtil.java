package com.cyrarex.feimagesearch.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.taobao.search.smartpiece.facetime.MediaUtil;

import java.io.File;

/**
 * The image search's picture files.
 */
public class ISMediaUtil {

    /**
     * Writes bitmap as a JPEG of the given quality into the app's cache folder, under a new name;
     * its path, or null when it could not be written.
     */
    public static String saveTmpFile(Context context, Bitmap bitmap, int quality) {
        File file = new File(context.getCacheDir(), "feis_" + System.currentTimeMillis() + ".jpg");
        if (MediaUtil.writeBitmapStreamToFile(bitmap, file, Bitmap.CompressFormat.JPEG, quality)) {
            return file.getAbsolutePath();
        }
        return null;
    }
}
