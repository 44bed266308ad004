/*
 * Holds a service description, icon and info link as three strings and copies them across a Parcel
 * in that order.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TmallDeliveryService implements Parcelable, IMTOPDataObject {

    public String serviceDesc;
    public String serviceIcon;
    public String serviceInfoUrl;

    public TmallDeliveryService() {
    }

    protected TmallDeliveryService(Parcel in) {
        // Reads the three strings in writer order; a null written reads back as null.
        serviceDesc = in.readString();
        serviceIcon = in.readString();
        serviceInfoUrl = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(serviceDesc);
        dest.writeString(serviceIcon);
        dest.writeString(serviceInfoUrl);
    }

    public static final Creator<TmallDeliveryService> CREATOR = new Creator<TmallDeliveryService>() {
        @Override
        public TmallDeliveryService createFromParcel(Parcel in) {
            return new TmallDeliveryService(in);
        }

        @Override
        public TmallDeliveryService[] newArray(int size) {
            return new TmallDeliveryService[size];
        }
    };
}
