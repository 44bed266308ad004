/*
 * Carries a single complaint string inside a save response and parcels it as that one string, so
 * the write and the read each touch exactly this value.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SavePingjiaFeatureMap implements Parcelable, IMTOPDataObject {
    public String complaint;

    public SavePingjiaFeatureMap() {
    }

    protected SavePingjiaFeatureMap(Parcel in) {
        // A null complaint written by writeToParcel reads back as null rather than as an empty
        // string.
        complaint = in.readString();
    }

    public static final Creator<SavePingjiaFeatureMap> CREATOR = new Creator<SavePingjiaFeatureMap>() {
        @Override
        public SavePingjiaFeatureMap createFromParcel(Parcel in) {
            return new SavePingjiaFeatureMap(in);
        }

        @Override
        public SavePingjiaFeatureMap[] newArray(int size) {
            return new SavePingjiaFeatureMap[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(complaint);
    }
}
