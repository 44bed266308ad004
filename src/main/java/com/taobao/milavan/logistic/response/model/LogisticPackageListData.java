/*
 * Wraps one nested LogisticPackageListResult and copies it across a Parcel by delegating to that
 * object's own writeToParcel and CREATOR.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LogisticPackageListData implements Parcelable, IMTOPDataObject {
    public LogisticPackageListResult result;

    protected LogisticPackageListData(Parcel in) {
        // readParcelable reads the class name that writeParcelable stored and loads it through
        // this loader; a result that was null when written reads back as null.
        result = in.readParcelable(LogisticPackageListResult.class.getClassLoader());
    }


    public LogisticPackageListData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stores the class name of result ahead of its contents, so the reader can find its
        // CREATOR; flags pass through unchanged.
        dest.writeParcelable(result, flags);
    }

    public static final Creator<LogisticPackageListData> CREATOR = new Creator<LogisticPackageListData>() {
        @Override
        public LogisticPackageListData createFromParcel(Parcel in) {
            return new LogisticPackageListData(in);
        }

        @Override
        public LogisticPackageListData[] newArray(int size) {
            return new LogisticPackageListData[size];
        }
    };
}
