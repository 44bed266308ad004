/*
 * Wraps the single boolean result held in data and parcels it as one byte.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class StationChangepackageserviceResponseData implements Parcelable, IMTOPDataObject {

    /**
     * data starts false on a new object and stays false unless the response sets it.
     */
    public boolean data;

    public StationChangepackageserviceResponseData() {
    }

    protected StationChangepackageserviceResponseData(Parcel in) {
        // Any nonzero byte reads back as true, and writeToParcel only writes 1 or 0.
        data = in.readByte() != 0;
    }

    /**
     * CREATOR rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<StationChangepackageserviceResponseData> CREATOR = new Creator<StationChangepackageserviceResponseData>() {
        @Override
        public StationChangepackageserviceResponseData createFromParcel(Parcel in) {
            return new StationChangepackageserviceResponseData(in);
        }

        @Override
        public StationChangepackageserviceResponseData[] newArray(int size) {
            return new StationChangepackageserviceResponseData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (data ? 1 : 0));
    }
}
