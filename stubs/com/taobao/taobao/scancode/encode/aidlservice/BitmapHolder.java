/*
 * Stand-in for the scan code SDK's encode service types (com.taobao.taobao.scancode.encode.aidlservice):
 * the code picture that an encode gives back.
 */
package com.taobao.taobao.scancode.encode.aidlservice;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class BitmapHolder implements Parcelable {
    public Bitmap encodeResult;

    public BitmapHolder(Bitmap encodeResult) {
        this.encodeResult = encodeResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(encodeResult, flags);
    }

    public static final Creator<BitmapHolder> CREATOR = new Creator<BitmapHolder>() {
        @Override
        public BitmapHolder createFromParcel(Parcel in) {
            return new BitmapHolder((Bitmap) in.readParcelable(Bitmap.class.getClassLoader()));
        }

        @Override
        public BitmapHolder[] newArray(int size) {
            return new BitmapHolder[size];
        }
    };
}
