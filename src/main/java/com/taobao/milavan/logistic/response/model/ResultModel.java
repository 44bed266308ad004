package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The answer of the auth code query, as the gateway gives it.
 */
public class ResultModel implements Parcelable, IMTOPDataObject {

    /** whether the code was sent */
    public boolean success;
    /** why not, e.g. "DUP_RETRY" for a code asked for again too soon */
    public String statusCode;

    public ResultModel() {
    }

    protected ResultModel(Parcel in) {
        success = in.readByte() != 0;
        statusCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(success ? (byte) 1 : (byte) 0);
        dest.writeString(statusCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResultModel> CREATOR = new Creator<ResultModel>() {
        @Override
        public ResultModel createFromParcel(Parcel in) {
            return new ResultModel(in);
        }

        @Override
        public ResultModel[] newArray(int size) {
            return new ResultModel[size];
        }
    };
}
