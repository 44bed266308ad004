/*
 * Stand-in for the scan code SDK's encode service types (com.taobao.taobao.scancode.encode.aidlservice):
 * why an encode failed.
 */
package com.taobao.taobao.scancode.encode.aidlservice;

import android.os.Parcel;
import android.os.Parcelable;

public class EncodeError implements Parcelable {
    public final String message;

    public EncodeError(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
    }

    public static final Creator<EncodeError> CREATOR = new Creator<EncodeError>() {
        @Override
        public EncodeError createFromParcel(Parcel in) {
            return new EncodeError(in.readString());
        }

        @Override
        public EncodeError[] newArray(int size) {
            return new EncodeError[size];
        }
    };
}
