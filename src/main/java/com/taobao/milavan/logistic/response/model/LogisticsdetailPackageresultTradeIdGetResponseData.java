package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The parcel order is detailViewList, goodsList, then partOutPackage. Read and write must stay
 * aligned.
 */
public class LogisticsdetailPackageresultTradeIdGetResponseData implements Parcelable,IMTOPDataObject {
    public ArrayList<LogisticsPackageDO> detailViewList;
    public List<LogisticPackageItemObject> goodsList;
    public boolean partOutPackage;

    public LogisticsdetailPackageresultTradeIdGetResponseData() {
    }

    protected LogisticsdetailPackageresultTradeIdGetResponseData(Parcel in) {
        // createTypedArrayList returns an ArrayList, which is why it can be assigned straight to
        // the ArrayList-typed detailViewList.
        detailViewList = in.createTypedArrayList(LogisticsPackageDO.CREATOR);
        goodsList = in.createTypedArrayList(LogisticPackageItemObject.CREATOR);
        // The boolean travels as one byte, 1 for true and 0 for false. Any non-zero byte reads as
        // true.
        partOutPackage = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(detailViewList);
        dest.writeTypedList(goodsList);
        dest.writeByte((byte) (partOutPackage ? 1 : 0));
    }

    public static final Parcelable.Creator<LogisticsdetailPackageresultTradeIdGetResponseData> CREATOR = new Parcelable.Creator<LogisticsdetailPackageresultTradeIdGetResponseData>() {
        @Override
        public LogisticsdetailPackageresultTradeIdGetResponseData createFromParcel(Parcel in) {
            return new LogisticsdetailPackageresultTradeIdGetResponseData(in);
        }

        @Override
        public LogisticsdetailPackageresultTradeIdGetResponseData[] newArray(int size) {
            return new LogisticsdetailPackageresultTradeIdGetResponseData[size];
        }
    };
}
