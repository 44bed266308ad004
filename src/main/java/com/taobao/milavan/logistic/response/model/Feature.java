package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The features of a reminder, as the gateway gives them.
 */
public class Feature implements Parcelable, IMTOPDataObject {

    /** a work order is sent for the reminder once its bubble is tapped */
    public boolean noCousumerWorkOrder;
    /** "2": the bubble is shown without the map, as the goods header's hurry button */
    public String noMapAdaptType;

    public Feature() {
    }

    protected Feature(Parcel in) {
        noCousumerWorkOrder = in.readByte() != 0;
        noMapAdaptType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(noCousumerWorkOrder ? (byte) 1 : (byte) 0);
        dest.writeString(noMapAdaptType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Feature> CREATOR = new Creator<Feature>() {
        @Override
        public Feature createFromParcel(Parcel in) {
            return new Feature(in);
        }

        @Override
        public Feature[] newArray(int size) {
            return new Feature[size];
        }
    };
}
