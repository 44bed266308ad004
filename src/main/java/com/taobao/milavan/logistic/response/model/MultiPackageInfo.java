/*
 * Groups a station's id and name with the list of single-package entries at that station. It
 * parcels the two strings first, then the typed list.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MultiPackageInfo implements Parcelable,IMTOPDataObject {
    public String stationId;
    public String stationName;
    public List<SinglePackageInfo> packageInfos;

    public MultiPackageInfo() {
    }

    protected MultiPackageInfo(Parcel in) {
        stationId = in.readString();
        stationName = in.readString();
        // SinglePackageInfo's CREATOR rebuilds each entry. A null list written by writeTypedList
        // reads back as null, not as an empty list.
        packageInfos = in.createTypedArrayList(SinglePackageInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stationId);
        dest.writeString(stationName);
        dest.writeTypedList(packageInfos);
    }

    public static final Parcelable.Creator<MultiPackageInfo> CREATOR = new Parcelable.Creator<MultiPackageInfo>() {
        @Override
        public MultiPackageInfo createFromParcel(Parcel in) {
            return new MultiPackageInfo(in);
        }

        @Override
        public MultiPackageInfo[] newArray(int size) {
            return new MultiPackageInfo[size];
        }
    };
}
