/*
 * Holds the two online-service links, onlineServiceUrl then onlineServicePreUrl, and parcels them
 * as two strings in that order.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class OnlineService  implements Parcelable,IMTOPDataObject {

    public String onlineServiceUrl;
    public String onlineServicePreUrl;

    public OnlineService() {
    }

    protected OnlineService(Parcel in) {
        // Read in write order. Because both are strings, swapping the two reads would exchange the
        // links without any error.
        onlineServiceUrl = in.readString();
        onlineServicePreUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(onlineServiceUrl);
        dest.writeString(onlineServicePreUrl);
    }

    public static final Parcelable.Creator<OnlineService> CREATOR = new Parcelable.Creator<OnlineService>() {
        @Override
        public OnlineService createFromParcel(Parcel in) {
            return new OnlineService(in);
        }

        @Override
        public OnlineService[] newArray(int size) {
            return new OnlineService[size];
        }
    };
}
