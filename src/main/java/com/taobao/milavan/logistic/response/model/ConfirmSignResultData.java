/*
 * Wraps one ConfirmSignResponse as a Parcelable MTOP data object, passing it through the parcel as
 * a nested Parcelable.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ConfirmSignResultData implements Parcelable, IMTOPDataObject {
    public ConfirmSignResponse response;

    protected ConfirmSignResultData(Parcel in) {
        // Rebuilds the nested response with ConfirmSignResponse's class loader; a null response
        // written by writeToParcel reads back as null.
        response = in.readParcelable(ConfirmSignResponse.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeParcelable(response, flag);
    }

    public static final Creator<ConfirmSignResultData> CREATOR = new Creator<ConfirmSignResultData>() {
        @Override
        public ConfirmSignResultData createFromParcel(Parcel in) {
            return new ConfirmSignResultData(in);
        }

        @Override
        public ConfirmSignResultData[] newArray(int size) {
            return new ConfirmSignResultData[size];
        }
    };

    /**
     * Leaves response null until assigned.
     */
    public ConfirmSignResultData() {

    }
}
