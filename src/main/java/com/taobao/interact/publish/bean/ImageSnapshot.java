/*
 * A parcelable value of path, width and height, so picked or edited images can travel in intents
 * and bundles. An empty constructor and setters let it be filled field by field.
 */
package com.taobao.interact.publish.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image that a publish hands back: the file it is saved in and its size in pixels.
 */
public class ImageSnapshot implements Parcelable {

    private String path;
    private int width;
    private int height;

    public ImageSnapshot() {
    }

    public ImageSnapshot(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, path then width then height, must match the read order in
        // createFromParcel.
        dest.writeString(path);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<ImageSnapshot> CREATOR = new Creator<ImageSnapshot>() {
        @Override
        public ImageSnapshot createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first readInt is the width and the
            // second the height.
            return new ImageSnapshot(source.readString(), source.readInt(), source.readInt());
        }

        @Override
        public ImageSnapshot[] newArray(int size) {
            return new ImageSnapshot[size];
        }
    };
}
