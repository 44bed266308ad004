/*
 * Wraps a single string field and copies it across an Android Parcel, writing and reading just
 * that one value.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LogisticDetailFeature implements Parcelable, IMTOPDataObject {

    public String TAOBAO_DETAIL_OLD_VERSION;

    public LogisticDetailFeature() {
    }

    protected LogisticDetailFeature(Parcel in) {
        // The Parcel holds only this one string, so a null written here reads back as null.
        TAOBAO_DETAIL_OLD_VERSION = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the one field that the Parcel constructor reads back.
        dest.writeString(TAOBAO_DETAIL_OLD_VERSION);
    }

    public static final Creator<LogisticDetailFeature> CREATOR = new Creator<LogisticDetailFeature>() {
        @Override
        public LogisticDetailFeature createFromParcel(Parcel in) {
            return new LogisticDetailFeature(in);
        }

        @Override
        public LogisticDetailFeature[] newArray(int size) {
            return new LogisticDetailFeature[size];
        }
    };
}
