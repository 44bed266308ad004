/*
 * Carries two boolean flags and copies them across a Parcel as one byte each, noCousumerWorkOrder
 * first and retention second.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LsaExceptionTags implements Parcelable, IMTOPDataObject {
    public boolean noCousumerWorkOrder;
    public boolean retention;

    public LsaExceptionTags() {
    }

    protected LsaExceptionTags(Parcel in) {
        // Any nonzero byte reads as true; since writeToParcel writes only 1 or 0, true goes out as
        // 1 and comes back as true.
        noCousumerWorkOrder = in.readByte() != 0;
        retention = in.readByte() != 0;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the constructor, or the two flags would swap places on the
        // reading side.
        dest.writeByte((byte) (noCousumerWorkOrder ? 1 : 0));
        dest.writeByte((byte) (retention ? 1 : 0));
    }

    public static final Creator<LsaExceptionTags> CREATOR = new Creator<LsaExceptionTags>() {
        @Override
        public LsaExceptionTags createFromParcel(Parcel in) {
            return new LsaExceptionTags(in);
        }

        @Override
        public LsaExceptionTags[] newArray(int size) {
            return new LsaExceptionTags[size];
        }
    };
}
