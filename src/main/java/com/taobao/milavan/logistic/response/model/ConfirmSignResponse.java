/*
 * Holds a single success flag as a Parcelable MTOP data object, written into the parcel as one
 * byte.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ConfirmSignResponse implements Parcelable, IMTOPDataObject {
    public boolean success;

    protected ConfirmSignResponse(Parcel in) {
        // Any non-zero byte reads as true; writeToParcel only writes 1 or 0.
        success = in.readByte() != 0;
    }

    public static final Creator<ConfirmSignResponse> CREATOR = new Creator<ConfirmSignResponse>() {
        @Override
        public ConfirmSignResponse createFromParcel(Parcel in) {
            return new ConfirmSignResponse(in);
        }

        @Override
        public ConfirmSignResponse[] newArray(int size) {
            return new ConfirmSignResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
    }

    /**
     * Starts with success false until assigned.
     */
    public ConfirmSignResponse() {

    }
}
