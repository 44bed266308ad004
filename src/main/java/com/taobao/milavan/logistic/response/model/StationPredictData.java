/*
 * Carries three strings for a predicted station, which are a description, the station name and its
 * office time, and parcels them in that order.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class StationPredictData implements Parcelable, IMTOPDataObject {

    public String desc;
    public String stationName;
    public String officeTime;

    public StationPredictData() {
    }

    /**
     * Reading must follow the write order desc, stationName, officeTime. Because all three are
     * strings, swapping two lines would silently put one value into another field.
     */
    protected StationPredictData(Parcel in) {
        desc = in.readString();
        stationName = in.readString();
        officeTime = in.readString();
    }

    public static final Creator<StationPredictData> CREATOR = new Creator<StationPredictData>() {
        @Override
        public StationPredictData createFromParcel(Parcel in) {
            return new StationPredictData(in);
        }

        @Override
        public StationPredictData[] newArray(int size) {
            return new StationPredictData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(desc);
        dest.writeString(stationName);
        dest.writeString(officeTime);
    }
}
