/*
 * An empty gateway model for one goods item in a trade's package list. It declares no fields, so
 * writeToParcel and the Parcel constructor move no data. CREATOR lets lists of it be parcelled
 * inside parent models.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * A goods item of a trade's package list, as the gateway gives it.
 */
public class LogisticPackageItemObject implements Parcelable, IMTOPDataObject {

    public LogisticPackageItemObject() {
    }

    /**
     * Reads nothing. A new field must be read here in the same order writeToParcel writes it.
     */
    protected LogisticPackageItemObject(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LogisticPackageItemObject> CREATOR = new Creator<LogisticPackageItemObject>() {
        @Override
        public LogisticPackageItemObject createFromParcel(Parcel in) {
            return new LogisticPackageItemObject(in);
        }

        @Override
        public LogisticPackageItemObject[] newArray(int size) {
            return new LogisticPackageItemObject[size];
        }
    };
}
