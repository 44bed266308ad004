/*
 * Stand-in for the scan code SDK's encode service types (com.taobao.taobao.scancode.encode.aidlservice):
 * the size asked of a code picture, as the share watermark gives it.
 */
package com.taobao.taobao.scancode.encode.aidlservice;

import android.os.Parcel;
import android.os.Parcelable;

public class MaSizeType implements Parcelable {
    public final int width;
    public final int height;
    /** the side of the code in pixels, used where width and height are 0 */
    public final int size;

    public MaSizeType(int width, int height, int size) {
        this.width = width;
        this.height = height;
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(size);
    }

    public static final Creator<MaSizeType> CREATOR = new Creator<MaSizeType>() {
        @Override
        public MaSizeType createFromParcel(Parcel in) {
            return new MaSizeType(in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public MaSizeType[] newArray(int size) {
            return new MaSizeType[size];
        }
    };
}
