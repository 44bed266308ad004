/*
 * An empty gateway model for a package's complaint service. It has no fields, so the parcel holds
 * nothing for it and CREATOR rebuilds a blank instance.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The complaint service of a package, as the gateway gives it.
 */
public class Complaint implements Parcelable, IMTOPDataObject {

    public Complaint() {
    }

    /**
     * Reads nothing. A field added to the class must be read here in the same order that
     * writeToParcel writes it, or every later read shifts.
     */
    protected Complaint(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Complaint> CREATOR = new Creator<Complaint>() {
        @Override
        public Complaint createFromParcel(Parcel in) {
            return new Complaint(in);
        }

        @Override
        public Complaint[] newArray(int size) {
            return new Complaint[size];
        }
    };
}
