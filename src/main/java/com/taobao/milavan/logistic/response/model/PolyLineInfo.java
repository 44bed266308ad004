/*
 * Holds four strings for one route (destination, origin, polylines and total distance) and copies
 * them through a Parcel.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PolyLineInfo implements Parcelable, IMTOPDataObject {

    public String destination;
    public String origin;
    public String polylines;
    public String totalDistnce;

    public static final Creator<PolyLineInfo> CREATOR = new Creator<PolyLineInfo>() {
        @Override
        public PolyLineInfo createFromParcel(Parcel in) {
            return new PolyLineInfo(in);
        }

        @Override
        public PolyLineInfo[] newArray(int size) {
            return new PolyLineInfo[size];
        }
    };

    public PolyLineInfo() {
    }

    /**
     * The four strings are read in the order they were written. Distance is kept as text, and no
     * parsing is done in this class.
     */
    protected PolyLineInfo(Parcel in) {
        destination = in.readString();
        origin = in.readString();
        polylines = in.readString();
        totalDistnce = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(destination);
        dest.writeString(origin);
        dest.writeString(polylines);
        dest.writeString(totalDistnce);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
