/*
 * An empty gateway model for an advertising survey on the logistics page. With no fields,
 * writeToParcel writes nothing and the Parcel constructor reads nothing. CREATOR still lets it be
 * passed inside parcelable parents.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * An advertising survey of the logistics page, as the gateway gives it.
 */
public class LdAdsSurveyDTO implements Parcelable, IMTOPDataObject {

    public LdAdsSurveyDTO() {
    }

    /**
     * Reads nothing. Any field added must be read here in the same order that writeToParcel writes
     * it.
     */
    protected LdAdsSurveyDTO(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LdAdsSurveyDTO> CREATOR = new Creator<LdAdsSurveyDTO>() {
        @Override
        public LdAdsSurveyDTO createFromParcel(Parcel in) {
            return new LdAdsSurveyDTO(in);
        }

        @Override
        public LdAdsSurveyDTO[] newArray(int size) {
            return new LdAdsSurveyDTO[size];
        }
    };
}
