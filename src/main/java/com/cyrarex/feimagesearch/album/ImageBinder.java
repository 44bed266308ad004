package com.cyrarex.feimagesearch.album;

import android.content.Context;
import android.widget.ImageView;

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
}
