package com.cyrarex.feimagesearch.album;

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

    public String getPath() {
        return mPath;
    }

    public int getOrientation() {
        return mOrientation;
    }
}
