/*
 * Carries the business-line tag of a package and parcels it as a single string. The Parcel
 * constructor and writeToParcel each touch only bizLine, and CREATOR rebuilds instances through
 * that constructor.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LogisticsFeatureMap implements Parcelable,IMTOPDataObject {

    public String bizLine;

    public LogisticsFeatureMap() {
    }

    protected LogisticsFeatureMap(Parcel in) {
        // A null bizLine round-trips as null, because writeString and readString both accept it.
        bizLine = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bizLine);
    }

    public static final Parcelable.Creator<LogisticsFeatureMap> CREATOR = new Parcelable.Creator<LogisticsFeatureMap>() {
        @Override
        public LogisticsFeatureMap createFromParcel(Parcel in) {
            return new LogisticsFeatureMap(in);
        }

        @Override
        public LogisticsFeatureMap[] newArray(int size) {
            return new LogisticsFeatureMap[size];
        }
    };
}
