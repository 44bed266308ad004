/*
 * Carries one delivery way of a forecast card, its name and type, and lets it pass between Android
 * components as a Parcelable: writeToParcel writes the two strings and the Parcel constructor
 * reads them back.
 */
package com.taobao.cainiao.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One way of delivering a package that its forecast card offers (its name and type).
 */
public class ForecastCardOption implements Parcelable, IMTOPDataObject {
    public String name;
    public String type;

    public ForecastCardOption() {
    }

    /**
     * Reads name before type, the order writeToParcel writes them; changing the order on one side
     * alone would swap the two values.
     */
    protected ForecastCardOption(Parcel in) {
        name = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ForecastCardOption> CREATOR = new Creator<ForecastCardOption>() {
        @Override
        public ForecastCardOption createFromParcel(Parcel in) {
            return new ForecastCardOption(in);
        }

        @Override
        public ForecastCardOption[] newArray(int size) {
            return new ForecastCardOption[size];
        }
    };
}
