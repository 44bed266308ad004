/*
 * An empty gateway model for an advertising bubble on the logistics page. It has no fields, so
 * parcelling writes and reads nothing, and CREATOR returns a blank instance.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * An advertising bubble of the logistics page, as the gateway gives it.
 */
public class ldAdsBubbleDTO implements Parcelable, IMTOPDataObject {

    public ldAdsBubbleDTO() {
    }

    /**
     * Reads nothing. Any field added must be read here in the order writeToParcel writes it.
     */
    protected ldAdsBubbleDTO(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ldAdsBubbleDTO> CREATOR = new Creator<ldAdsBubbleDTO>() {
        @Override
        public ldAdsBubbleDTO createFromParcel(Parcel in) {
            return new ldAdsBubbleDTO(in);
        }

        @Override
        public ldAdsBubbleDTO[] newArray(int size) {
            return new ldAdsBubbleDTO[size];
        }
    };
}
