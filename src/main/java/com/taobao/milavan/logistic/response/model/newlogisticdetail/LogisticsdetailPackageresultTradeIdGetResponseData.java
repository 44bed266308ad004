/*
 * Holds a list of package details, a list of goods items, a boolean flag, a feature object and two
 * strings, and copies them through a Parcel in that order. The protected constructor reads the
 * same sequence, where the typed lists, the byte-encoded boolean, the class-named parcelable and
 * the strings each use their own encoding.
 */
package com.taobao.milavan.logistic.response.model.newlogisticdetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.milavan.logistic.response.model.LogisticDetailFeature;
import com.taobao.milavan.logistic.response.model.LogisticPackageItemObject;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LogisticsdetailPackageresultTradeIdGetResponseData implements Parcelable, IMTOPDataObject {
  public java.util.ArrayList<LogisticsPackageDO> detailViewList;
  public java.util.List<LogisticPackageItemObject> goodsList;
  public boolean partOutPackage;
  public LogisticDetailFeature feature;
  public String tradeDegradeUrl;
  public String wlb;

    public LogisticsdetailPackageresultTradeIdGetResponseData() {
    }

    protected LogisticsdetailPackageresultTradeIdGetResponseData(Parcel in) {
        // createTypedArrayList returns an ArrayList, which is why it can be assigned to the
        // ArrayList-typed detailViewList as well as to the List-typed goodsList.
        detailViewList = in.createTypedArrayList(LogisticsPackageDO.CREATOR);
        goodsList = in.createTypedArrayList(LogisticPackageItemObject.CREATOR);
        // The flag travels as a byte: writeToParcel writes 1 for true and 0 for false, and any
        // non-zero byte reads back as true.
        partOutPackage = in.readByte() != 0;
        feature = in.readParcelable(LogisticDetailFeature.class.getClassLoader());
        tradeDegradeUrl = in.readString();
        wlb = in.readString();
    }

    public static final Creator<LogisticsdetailPackageresultTradeIdGetResponseData> CREATOR = new Creator<LogisticsdetailPackageresultTradeIdGetResponseData>() {
        @Override
        public LogisticsdetailPackageresultTradeIdGetResponseData createFromParcel(Parcel in) {
            return new LogisticsdetailPackageresultTradeIdGetResponseData(in);
        }

        @Override
        public LogisticsdetailPackageresultTradeIdGetResponseData[] newArray(int size) {
            return new LogisticsdetailPackageresultTradeIdGetResponseData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(detailViewList);
        dest.writeTypedList(goodsList);
        dest.writeByte((byte) (partOutPackage ? 1 : 0));
        dest.writeParcelable(feature, flags);
        dest.writeString(tradeDegradeUrl);
        dest.writeString(wlb);
    }
}
