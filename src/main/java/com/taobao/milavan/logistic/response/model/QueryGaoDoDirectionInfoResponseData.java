/*
 * Wraps a list of PolyLineInfo route entries as a response payload and copies it through a Parcel.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryGaoDoDirectionInfoResponseData implements Parcelable, IMTOPDataObject {

    public List<PolyLineInfo> result;

    public static final Creator<QueryGaoDoDirectionInfoResponseData> CREATOR = new Creator<QueryGaoDoDirectionInfoResponseData>() {
        @Override
        public QueryGaoDoDirectionInfoResponseData createFromParcel(Parcel in) {
            return new QueryGaoDoDirectionInfoResponseData(in);
        }

        @Override
        public QueryGaoDoDirectionInfoResponseData[] newArray(int size) {
            return new QueryGaoDoDirectionInfoResponseData[size];
        }
    };

    public QueryGaoDoDirectionInfoResponseData() {
    }

    /**
     * createTypedArrayList rebuilds each entry through PolyLineInfo.CREATOR without any stored
     * class names, so every element must be a PolyLineInfo. A null list round-trips as null and an
     * empty one as empty.
     */
    protected QueryGaoDoDirectionInfoResponseData(Parcel in) {
        result = in.createTypedArrayList(PolyLineInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(result);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
