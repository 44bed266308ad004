package com.taobao.milavan.logistic.response.model.newlogisticdetail;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * An operation offered on a trace entry or an exception notice, as the gateway gives it.
 */
public class OperationDO implements Parcelable, IMTOPDataObject {

    public OperationDO() {
    }

    protected OperationDO(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OperationDO> CREATOR = new Creator<OperationDO>() {
        @Override
        public OperationDO createFromParcel(Parcel in) {
            return new OperationDO(in);
        }

        @Override
        public OperationDO[] newArray(int size) {
            return new OperationDO[size];
        }
    };
}
