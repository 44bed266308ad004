/*
 * Holds a longitude and latitude pair as doubles and copies it through a Parcel as two raw values,
 * longitude first.
 */
package com.taobao.milavan.logistic.response.model.newlogisticdetail;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AdCodingPosition implements Parcelable, IMTOPDataObject {

    public double traceLng;
    public double traceLat;

    public AdCodingPosition() {
    }

    protected AdCodingPosition(Parcel in) {
        // Both values are doubles and nothing tags them, so the reads must follow the write order;
        // swapping these two lines would silently exchange longitude and latitude.
        traceLng = in.readDouble();
        traceLat = in.readDouble();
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(traceLng);
        dest.writeDouble(traceLat);
    }
}
