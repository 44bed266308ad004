/*
 * Wraps a list of LogisticsPackageDO results and copies it through a Parcel as one typed list, so
 * the whole response travels as a single Parcelable object.
 */
package com.taobao.milavan.logistic.response.model.newlogisticdetail;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LogisticsdetailOrderCodeMailNoGetResponseData implements Parcelable, IMTOPDataObject {
  public java.util.List<LogisticsPackageDO> result;

    public LogisticsdetailOrderCodeMailNoGetResponseData() {
    }

    protected LogisticsdetailOrderCodeMailNoGetResponseData(Parcel in) {
        // A null result list is written as length -1 and read back as null, while an empty list
        // reads back as an empty ArrayList; each element is rebuilt with
        // LogisticsPackageDO.CREATOR.
        result = in.createTypedArrayList(LogisticsPackageDO.CREATOR);
    }

    public static final Creator<LogisticsdetailOrderCodeMailNoGetResponseData> CREATOR = new Creator<LogisticsdetailOrderCodeMailNoGetResponseData>() {
        @Override
        public LogisticsdetailOrderCodeMailNoGetResponseData createFromParcel(Parcel in) {
            return new LogisticsdetailOrderCodeMailNoGetResponseData(in);
        }

        @Override
        public LogisticsdetailOrderCodeMailNoGetResponseData[] newArray(int size) {
            return new LogisticsdetailOrderCodeMailNoGetResponseData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(result);
    }
}
