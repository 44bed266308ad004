/*
 * Holds one package's status code, description, sequence number and subtitle, with the Parcel
 * constructor and writeToParcel mirroring each other field by field.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Status of one package. The parcel layout is statusCode, statusDesc, statusSeq as an int, then
 * statusSubtitle,
 * and both sides must keep this order.
 */
public class LogisticsPackageStatusDO implements Parcelable,IMTOPDataObject {

    public String statusCode;
    public String statusDesc;
    /**
     * Stored as a primitive int, so a status built with the no-arg constructor and never set
     * carries 0 rather than null.
     */
    public int statusSeq;
    public String statusSubtitle;

    public LogisticsPackageStatusDO() {
    }

    protected LogisticsPackageStatusDO(Parcel in) {
        statusCode = in.readString();
        statusDesc = in.readString();
        // Read with readInt to match writeInt. Reading it with a different width would misalign
        // statusSubtitle, the field that follows.
        statusSeq = in.readInt();
        statusSubtitle = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(statusCode);
        dest.writeString(statusDesc);
        dest.writeInt(statusSeq);
        dest.writeString(statusSubtitle);
    }

    public static final Parcelable.Creator<LogisticsPackageStatusDO> CREATOR = new Parcelable.Creator<LogisticsPackageStatusDO>() {
        @Override
        public LogisticsPackageStatusDO createFromParcel(Parcel in) {
            return new LogisticsPackageStatusDO(in);
        }

        @Override
        public LogisticsPackageStatusDO[] newArray(int size) {
            return new LogisticsPackageStatusDO[size];
        }
    };
}
