package com.cyrarex.imagesearch.component.preview;

import android.graphics.Bitmap;

/**
 * The newest picture of the album, offered as a preview: its media store id, file path, the time
 * it was last changed (seconds since 1970, as text) and its thumbnail once made.
 */
public class AlbumImageVO {
    public String id;
    public String imgFilePath;
    public String lastUpdateTime;
    public Bitmap bitmap;
}
