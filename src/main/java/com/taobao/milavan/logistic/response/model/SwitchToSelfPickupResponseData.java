/*
 * Wraps the boolean result of switching a package to self pick-up and parcels it as one byte.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SwitchToSelfPickupResponseData implements Parcelable, IMTOPDataObject {

    /**
     * result : true
     */

    public boolean result;

    public SwitchToSelfPickupResponseData() {
    }

    protected SwitchToSelfPickupResponseData(Parcel in) {
        // The byte is written as 1 or 0, and any nonzero value reads back as true. A new object
        // starts with result false.
        result = in.readByte() != 0;
    }

    /**
     * CREATOR is the entry point that the Parcel framework uses to rebuild this object.
     */
    public static final Creator<SwitchToSelfPickupResponseData> CREATOR = new Creator<SwitchToSelfPickupResponseData>() {
        @Override
        public SwitchToSelfPickupResponseData createFromParcel(Parcel in) {
            return new SwitchToSelfPickupResponseData(in);
        }

        @Override
        public SwitchToSelfPickupResponseData[] newArray(int size) {
            return new SwitchToSelfPickupResponseData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (result ? 1 : 0));
    }
}
