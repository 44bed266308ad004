package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The pop-up window of a reminder, as the gateway gives it.
 */
public class WindowVO implements Parcelable, IMTOPDataObject {

    public WindowVO() {
    }

    protected WindowVO(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WindowVO> CREATOR = new Creator<WindowVO>() {
        @Override
        public WindowVO createFromParcel(Parcel in) {
            return new WindowVO(in);
        }

        @Override
        public WindowVO[] newArray(int size) {
            return new WindowVO[size];
        }
    };
}
