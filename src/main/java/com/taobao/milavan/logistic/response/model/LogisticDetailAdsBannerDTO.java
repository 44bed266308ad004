/*
 * An empty gateway model for an advertising banner on the logistics page. Having no fields, it
 * parcels to nothing. CREATOR rebuilds a blank instance, so a parent that parcels it still
 * round-trips.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * An advertising banner of the logistics page, as the gateway gives it.
 */
public class LogisticDetailAdsBannerDTO implements Parcelable, IMTOPDataObject {

    public LogisticDetailAdsBannerDTO() {
    }

    /**
     * Reads nothing. Fields added later must be read here in the order writeToParcel writes them,
     * or later reads shift.
     */
    protected LogisticDetailAdsBannerDTO(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LogisticDetailAdsBannerDTO> CREATOR = new Creator<LogisticDetailAdsBannerDTO>() {
        @Override
        public LogisticDetailAdsBannerDTO createFromParcel(Parcel in) {
            return new LogisticDetailAdsBannerDTO(in);
        }

        @Override
        public LogisticDetailAdsBannerDTO[] newArray(int size) {
            return new LogisticDetailAdsBannerDTO[size];
        }
    };
}
