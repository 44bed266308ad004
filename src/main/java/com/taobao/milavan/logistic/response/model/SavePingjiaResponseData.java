/*
 * Holds the result of a save call: a success flag, a tip, the finish button's text and link, and
 * two nested parcelables, pingjiaRewardDTO and feature2Map. The Parcel constructor reads the six
 * fields in the exact order writeToParcel writes them, so a new field must be inserted at the same
 * spot in both.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SavePingjiaResponseData implements Parcelable, IMTOPDataObject {
    public boolean isSuccess;
    public String tip;
    /** the finish dialog's button text and the page it opens */
    public String completeButtonText;
    public String completeButtonUrl;

    public PingjiaRewardDTO pingjiaRewardDTO;

    public SavePingjiaFeatureMap feature2Map;

    public SavePingjiaResponseData() {
    }

    protected SavePingjiaResponseData(Parcel in) {
        isSuccess = in.readByte() != 0;
        tip = in.readString();
        completeButtonText = in.readString();
        completeButtonUrl = in.readString();
        // Each nested object is read with its own class's loader. When the writer had null here,
        // the read yields null, so callers must check both nested fields.
        pingjiaRewardDTO = in.readParcelable(PingjiaRewardDTO.class.getClassLoader());
        feature2Map = in.readParcelable(SavePingjiaFeatureMap.class.getClassLoader());
    }

    public static final Creator<SavePingjiaResponseData> CREATOR = new Creator<SavePingjiaResponseData>() {
        @Override
        public SavePingjiaResponseData createFromParcel(Parcel in) {
            return new SavePingjiaResponseData(in);
        }

        @Override
        public SavePingjiaResponseData[] newArray(int size) {
            return new SavePingjiaResponseData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isSuccess ? 1 : 0));
        dest.writeString(tip);
        dest.writeString(completeButtonText);
        dest.writeString(completeButtonUrl);
        dest.writeParcelable(pingjiaRewardDTO, flags);
        dest.writeParcelable(feature2Map, flags);
    }
}
