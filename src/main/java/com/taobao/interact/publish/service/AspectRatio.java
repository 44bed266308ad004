/*
 * Holds a ratio as two whole numbers and carries it through a Parcel, writing X and then Y.
 */
package com.taobao.interact.publish.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The crop frame's width to height ratio that a publish asks for; 0:0 means a free crop.
 */
public class AspectRatio implements Parcelable {

    private int aspectRatioX;
    private int aspectRatioY;

    public AspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    public int getAspectRatioX() {
        return aspectRatioX;
    }

    public int getAspectRatioY() {
        return aspectRatioY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(aspectRatioX);
        dest.writeInt(aspectRatioY);
    }

    public static final Creator<AspectRatio> CREATOR = new Creator<AspectRatio>() {
        @Override
        public AspectRatio createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first readInt gives X, matching the
            // order writeToParcel wrote them in.
            return new AspectRatio(source.readInt(), source.readInt());
        }

        @Override
        public AspectRatio[] newArray(int size) {
            return new AspectRatio[size];
        }
    };
}
