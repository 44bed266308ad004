package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The trace service of a package, as the gateway gives it.
 */
public class TraceService implements Parcelable, IMTOPDataObject {

    /** the courier's real-time route is offered for the package */
    public boolean REAL_TIME_TRACE;

    public TraceService() {
    }

    protected TraceService(Parcel in) {
        REAL_TIME_TRACE = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(REAL_TIME_TRACE ? (byte) 1 : (byte) 0);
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
