/*
 * Wraps the package list returned for an order-code and mail-number lookup. It parcels the list as
 * one typed list of LogisticsPackageDO, with each package written and read through that class's
 * own parcel code.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LogisticsdetailOrderCodeMailNoGetResponseData implements Parcelable,IMTOPDataObject {

    public List<LogisticsPackageDO> result;

    public LogisticsdetailOrderCodeMailNoGetResponseData() {
    }

    protected LogisticsdetailOrderCodeMailNoGetResponseData(Parcel in) {
        // Reads through LogisticsPackageDO.CREATOR. A null result written by writeToParcel comes
        // back null, and an empty list comes back empty.
        result = in.createTypedArrayList(LogisticsPackageDO.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(result);
    }

    public static final Parcelable.Creator<LogisticsdetailOrderCodeMailNoGetResponseData> CREATOR = new Parcelable.Creator<LogisticsdetailOrderCodeMailNoGetResponseData>() {
        @Override
        public LogisticsdetailOrderCodeMailNoGetResponseData createFromParcel(Parcel in) {
            return new LogisticsdetailOrderCodeMailNoGetResponseData(in);
        }

        @Override
        public LogisticsdetailOrderCodeMailNoGetResponseData[] newArray(int size) {
            return new LogisticsdetailOrderCodeMailNoGetResponseData[size];
        }
    };
}
