/*
 * Reports whether a station operation is allowed, with an error message, and parcels the flag as a
 * byte followed by the message string.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class StationCapacityData implements Parcelable, IMTOPDataObject {

    /**
     * canOperate : true
     * errMsg :
     */

    public boolean canOperate;
    /**
     * Nothing in this class sets errMsg, so it may be null, and a null value survives parcelling
     * as null.
     */
    public String errMsg;

    public StationCapacityData() {
    }

    protected StationCapacityData(Parcel in) {
        canOperate = in.readByte() != 0;
        errMsg = in.readString();
    }

    public static final Creator<StationCapacityData> CREATOR = new Creator<StationCapacityData>() {
        @Override
        public StationCapacityData createFromParcel(Parcel in) {
            return new StationCapacityData(in);
        }

        @Override
        public StationCapacityData[] newArray(int size) {
            return new StationCapacityData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (canOperate ? 1 : 0));
        dest.writeString(errMsg);
    }
}
