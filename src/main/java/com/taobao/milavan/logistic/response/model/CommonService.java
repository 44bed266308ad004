/*
 * Parcelable and MTOP data type for one logistics service of a package. It has no fields, so
 * parceling writes and reads nothing. Fields added later must be written and read in the same
 * order in both places.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * A logistics service of a package, as the gateway gives it.
 */
public class CommonService implements Parcelable, IMTOPDataObject {

    public CommonService() {
    }

    /**
     * Nothing is read here, which matches the empty writeToParcel.
     */
    protected CommonService(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform finds this creator by its exact name when it unparcels instances or arrays.
     */
    public static final Creator<CommonService> CREATOR = new Creator<CommonService>() {
        @Override
        public CommonService createFromParcel(Parcel in) {
            return new CommonService(in);
        }

        @Override
        public CommonService[] newArray(int size) {
            return new CommonService[size];
        }
    };
}
