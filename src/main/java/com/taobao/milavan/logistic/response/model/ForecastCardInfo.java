package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The delivery forecast card of a package, as the gateway gives it.
 */
public class ForecastCardInfo implements Parcelable, IMTOPDataObject {

    public ForecastCardInfo() {
    }

    protected ForecastCardInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ForecastCardInfo> CREATOR = new Creator<ForecastCardInfo>() {
        @Override
        public ForecastCardInfo createFromParcel(Parcel in) {
            return new ForecastCardInfo(in);
        }

        @Override
        public ForecastCardInfo[] newArray(int size) {
            return new ForecastCardInfo[size];
        }
    };
}
