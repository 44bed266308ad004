package com.cyrarex.feimagesearch.album;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the album: its directory path, its images in the order they were added (the
 * newest first) and whether the folder list shows it as the chosen one.
 */
public class AlbumFolder {

    private final String mPath;
    private final List<AlbumImage> mImages = new ArrayList<AlbumImage>();
    private boolean mSelected;

    public AlbumFolder(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    /** The last segment of the path: "/sdcard/DCIM/Camera" is named "Camera". */
    public String getName() {
        return mPath.substring(mPath.lastIndexOf('/') + 1);
    }

    public void addImage(AlbumImage image) {
        mImages.add(image);
    }

    public void addImages(List<AlbumImage> images) {
        mImages.addAll(images);
    }

    public boolean hasImages() {
        return !mImages.isEmpty();
    }

    public boolean hasChild() {
        return hasImages();
    }

    public List<AlbumImage> getImages() {
        return mImages;
    }

    public List<AlbumImage> getChildren() {
        return mImages;
    }

    /** The number of images, as the folder list shows it. */
    public String childrenCount() {
        return String.valueOf(mImages.size());
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
