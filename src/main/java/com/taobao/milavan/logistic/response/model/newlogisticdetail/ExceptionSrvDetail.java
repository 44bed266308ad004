/*
 * Holds display strings, a type string and a list of OperationDO entries, and copies them through
 * a Parcel. The parcel order is not the declaration order: operationList is written before
 * exceptionType, and the protected constructor reads them in that same order.
 */
package com.taobao.milavan.logistic.response.model.newlogisticdetail;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ExceptionSrvDetail implements Parcelable, IMTOPDataObject {
  public java.lang.String desc;
  public java.lang.String descColor;
  public java.lang.String iconUrl;
  public java.lang.String feature;
  public java.lang.String exceptionType;
  public java.util.Map<String,String> attr;
  public java.util.List<OperationDO> operationList;

    public ExceptionSrvDetail() {
    }

    protected ExceptionSrvDetail(Parcel in) {
        desc = in.readString();
        descColor = in.readString();
        iconUrl = in.readString();
        feature = in.readString();
        // The list is read here, before exceptionType, because writeToParcel writes it at this
        // position. A null list is written as the -1 length marker and comes back as null.
        operationList = in.createTypedArrayList(OperationDO.CREATOR);
        exceptionType = in.readString();
    }

    public static final Creator<ExceptionSrvDetail> CREATOR = new Creator<ExceptionSrvDetail>() {
        @Override
        public ExceptionSrvDetail createFromParcel(Parcel in) {
            return new ExceptionSrvDetail(in);
        }

        @Override
        public ExceptionSrvDetail[] newArray(int size) {
            return new ExceptionSrvDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed and read back as null.
        dest.writeString(desc);
        dest.writeString(descColor);
        dest.writeString(iconUrl);
        dest.writeString(feature);
        dest.writeTypedList(operationList);
        dest.writeString(exceptionType);
    }
}
