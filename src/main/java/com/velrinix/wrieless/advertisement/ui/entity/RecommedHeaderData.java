/*
 * Holds a tab's id and name and carries them through a Parcel. The parcel constructor reads back
 * exactly what writeToParcel writes.
 */
package com.velrinix.wrieless.advertisement.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RecommedHeaderData implements Parcelable, IMTOPDataObject {
    public String tabId;
    public String tabName;

    public RecommedHeaderData() {
    }

    /**
     * Reads tabId and then tabName. This order must match writeToParcel, or the two values end up
     * swapped.
     */
    protected RecommedHeaderData(Parcel in) {
        tabId = in.readString();
        tabName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tabId);
        dest.writeString(tabName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecommedHeaderData> CREATOR = new Creator<RecommedHeaderData>() {
        @Override
        public RecommedHeaderData createFromParcel(Parcel in) {
            return new RecommedHeaderData(in);
        }

        @Override
        public RecommedHeaderData[] newArray(int size) {
            return new RecommedHeaderData[size];
        }
    };
}
