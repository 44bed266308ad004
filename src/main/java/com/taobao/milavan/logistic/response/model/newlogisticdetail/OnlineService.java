/*
 * Holds two online-service URLs and parcels them as two strings, onlineServiceUrl first and
 * onlineServicePreUrl second, which is the reverse of their declaration order.
 */
package com.taobao.milavan.logistic.response.model.newlogisticdetail;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class OnlineService implements Parcelable, IMTOPDataObject {

    public String onlineServicePreUrl;
    public String onlineServiceUrl;

    public OnlineService() {

    }

    /**
     * The sequence must match writeToParcel, or the two URLs come back swapped.
     */
    protected OnlineService(Parcel in) {
        onlineServiceUrl = in.readString();
        onlineServicePreUrl = in.readString();
    }

    public static final Creator<OnlineService> CREATOR = new Creator<OnlineService>() {
        @Override
        public OnlineService createFromParcel(Parcel in) {
            return new OnlineService(in);
        }

        @Override
        public OnlineService[] newArray(int size) {
            return new OnlineService[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(onlineServiceUrl);
        dest.writeString(onlineServicePreUrl);
    }
}
