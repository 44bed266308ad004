package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The trace service of a package, as the gateway gives it.
 */
public class TraceService implements Parcelable, IMTOPDataObject {

    public TraceService() {
    }

    protected TraceService(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TraceService> CREATOR = new Creator<TraceService>() {
        @Override
        public TraceService createFromParcel(Parcel in) {
            return new TraceService(in);
        }

        @Override
        public TraceService[] newArray(int size) {
            return new TraceService[size];
        }
    };
}
