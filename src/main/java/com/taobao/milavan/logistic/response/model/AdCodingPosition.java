/*
 * Holds one longitude and latitude pair as a Parcelable MTOP data object. The pair goes into the
 * parcel as two doubles, longitude first.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AdCodingPosition implements Parcelable,IMTOPDataObject {
    public double traceLng;
    public double traceLat;

    /**
     * Reads longitude before latitude to match writeToParcel; reversing either side swaps the
     * coordinates without any error.
     */
    protected AdCodingPosition(Parcel in) {
        traceLng = in.readDouble();
        traceLat = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(traceLng);
        dest.writeDouble(traceLat);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdCodingPosition> CREATOR = new Creator<AdCodingPosition>() {
        @Override
        public AdCodingPosition createFromParcel(Parcel in) {
            return new AdCodingPosition(in);
        }

        @Override
        public AdCodingPosition[] newArray(int size) {
            return new AdCodingPosition[size];
        }
    };

    /**
     * Leaves both coordinates at 0.0 until assigned.
     */
    public AdCodingPosition() {

    }
}
