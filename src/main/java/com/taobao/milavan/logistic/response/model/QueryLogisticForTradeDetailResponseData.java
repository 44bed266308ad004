/*
 * Holds two display strings, a last-update description and a status description, and copies them
 * through a Parcel.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryLogisticForTradeDetailResponseData implements Parcelable, IMTOPDataObject {

    public String lastestUpdateTimeDesc;
    public String statusDesc;


    public static final Creator<QueryLogisticForTradeDetailResponseData> CREATOR = new Creator<QueryLogisticForTradeDetailResponseData>() {
        @Override
        public QueryLogisticForTradeDetailResponseData createFromParcel(Parcel in) {
            return new QueryLogisticForTradeDetailResponseData(in);
        }

        @Override
        public QueryLogisticForTradeDetailResponseData[] newArray(int size) {
            return new QueryLogisticForTradeDetailResponseData[size];
        }
    };

    public QueryLogisticForTradeDetailResponseData() {
    }

    /**
     * Reads lastestUpdateTimeDesc before statusDesc, mirroring writeToParcel. Both are plain
     * strings, so swapping the order would exchange their values without raising an error. Null
     * values are preserved.
     */
    protected QueryLogisticForTradeDetailResponseData(Parcel in) {
        lastestUpdateTimeDesc = in.readString();
        statusDesc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lastestUpdateTimeDesc);
        dest.writeString(statusDesc);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
