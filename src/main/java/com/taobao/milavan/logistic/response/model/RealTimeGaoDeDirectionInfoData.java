/*
 * Wraps a single RealTimeGaoDeDirectionInfoResultData as the result of a direction query and
 * copies it through a Parcel.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RealTimeGaoDeDirectionInfoData implements Parcelable, IMTOPDataObject {

    public RealTimeGaoDeDirectionInfoResultData result;

    public static final Creator<RealTimeGaoDeDirectionInfoData> CREATOR = new Creator<RealTimeGaoDeDirectionInfoData>() {
        @Override
        public RealTimeGaoDeDirectionInfoData createFromParcel(Parcel in) {
            return new RealTimeGaoDeDirectionInfoData(in);
        }

        @Override
        public RealTimeGaoDeDirectionInfoData[] newArray(int size) {
            return new RealTimeGaoDeDirectionInfoData[size];
        }
    };

    public RealTimeGaoDeDirectionInfoData() {
    }

    /**
     * readParcelable reads the class name written by writeParcelable and resolves it with the
     * result type's class loader. A null result therefore survives the round trip, and the nested
     * points and routes are rebuilt along with it.
     */
    protected RealTimeGaoDeDirectionInfoData(Parcel in) {
        result = in.readParcelable(RealTimeGaoDeDirectionInfoResultData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(result, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
