/*
 * Holds the result of saving feedback, which is a success flag, a tip string and a nested
 * pingjiaRewardDTO, and moves it between Android components as a Parcel. writeToParcel and the
 * Parcel constructor must handle the three fields in the same order: a byte, then a string, then a
 * parcelable.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SaveFeedBackResponseData implements Parcelable, IMTOPDataObject {
    public boolean isSuccess;
    public String tip;

    public PingjiaRewardDTO pingjiaRewardDTO;

    public SaveFeedBackResponseData() {
    }

    protected SaveFeedBackResponseData(Parcel in) {
        // The flag travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        isSuccess = in.readByte() != 0;
        tip = in.readString();
        pingjiaRewardDTO = in.readParcelable(PingjiaRewardDTO.class.getClassLoader());
    }

    public static final Creator<SaveFeedBackResponseData> CREATOR = new Creator<SaveFeedBackResponseData>() {
        @Override
        public SaveFeedBackResponseData createFromParcel(Parcel in) {
            return new SaveFeedBackResponseData(in);
        }

        @Override
        public SaveFeedBackResponseData[] newArray(int size) {
            return new SaveFeedBackResponseData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isSuccess ? 1 : 0));
        dest.writeString(tip);
        dest.writeParcelable(pingjiaRewardDTO, flags);
    }
}
