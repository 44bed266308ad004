/*
 * Holds one condition string as a Parcelable MTOP data object, written and read as a single
 * string.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AdsCondition implements Parcelable,IMTOPDataObject {
    public String condition;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(condition);
    }

    public static final Creator<AdsCondition> CREATOR = new Creator<AdsCondition>() {
        @Override
        public AdsCondition createFromParcel(Parcel source) {
            return new AdsCondition(source);
        }

        @Override
        public AdsCondition[] newArray(int size) {
            return new AdsCondition[size];
        }
    };

    /**
     * Leaves condition null until assigned.
     */
    public AdsCondition() {

    }

    /**
     * Mirrors writeToParcel, which writes only this one string; a null condition round-trips as
     * null.
     */
    protected AdsCondition(Parcel in) {
        condition = in.readString();
    }
}
