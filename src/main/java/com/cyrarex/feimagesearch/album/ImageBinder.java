package com.cyrarex.feimagesearch.album;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

/**
 * Binds an album image to a cell of the album grid: the cell's height and its thumbnail.
 */
public class ImageBinder {

    public static int getItemHeight(Context context) {
        return AlbumUtils.calcImageHeight(context);
    }

    public static void bind(ImageView view, AlbumImage image) {
        AlbumUtils.showThumbnail(view, image);
    }

    /** A file that the album leaves out: one that is gone or empty, or a GIF (no still picture to search). */
    public static boolean isExcluded(String path) {
        File file = new File(path);
        return !file.isFile() || file.length() == 0 || path.toLowerCase().endsWith(".gif");
    }
}
