/*
 * Holds a status code, a description and an integer sequence, and copies them through a Parcel as
 * two strings followed by one int.
 */
package com.taobao.milavan.logistic.response.model.newlogisticdetail;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LogisticsPackageStatusDO implements Parcelable, IMTOPDataObject {
  public java.lang.String statusCode;
  public java.lang.String statusDesc;
  public int statusSeq;

    public LogisticsPackageStatusDO() {
    }

    protected LogisticsPackageStatusDO(Parcel in) {
        statusCode = in.readString();
        statusDesc = in.readString();
        // The int is read last because it is written last; an unset statusSeq is 0 on both sides
        // and is never null.
        statusSeq = in.readInt();
    }

    public static final Creator<LogisticsPackageStatusDO> CREATOR = new Creator<LogisticsPackageStatusDO>() {
        @Override
        public LogisticsPackageStatusDO createFromParcel(Parcel in) {
            return new LogisticsPackageStatusDO(in);
        }

        @Override
        public LogisticsPackageStatusDO[] newArray(int size) {
            return new LogisticsPackageStatusDO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Either string may be null; Parcel writes a null marker and readString returns null.
        dest.writeString(statusCode);
        dest.writeString(statusDesc);
        dest.writeInt(statusSeq);
    }
}
