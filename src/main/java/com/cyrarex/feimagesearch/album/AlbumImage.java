package com.cyrarex.feimagesearch.album;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * An image of the phone's album: its media store id, file path and rotation in degrees.
 */
public class AlbumImage {

    private final long mImageId;
    private final String mPath;
    private final int mOrientation;

    public AlbumImage(long imageId, String path, int orientation) {
        mImageId = imageId;
        mPath = path;
        mOrientation = orientation;
    }

    public long getImageId() {
        return mImageId;
    }

    public long getId() {
        return mImageId;
    }

    /** The image's content Uri in the media store. */
    public Uri getUri() {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mImageId);
    }

    public String getPath() {
        return mPath;
    }

    public int getOrientation() {
        return mOrientation;
    }
}
