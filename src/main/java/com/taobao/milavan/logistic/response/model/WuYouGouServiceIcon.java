/*
 * Holds an icon URL and its text and copies both across a Parcel, iconUrl first.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class WuYouGouServiceIcon implements Parcelable, IMTOPDataObject {
    public String iconUrl;
    public String serviceText;

    public WuYouGouServiceIcon() {
    }

    protected WuYouGouServiceIcon(Parcel in) {
        // Reads in writer order; nulls come back as null.
        iconUrl = in.readString();
        serviceText = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iconUrl);
        dest.writeString(serviceText);
    }

    /**
     * WuYouGouService uses this CREATOR to rebuild each element of its icon list.
     */
    public static final Creator<WuYouGouServiceIcon> CREATOR = new Creator<WuYouGouServiceIcon>() {
        @Override
        public WuYouGouServiceIcon createFromParcel(Parcel in) {
            return new WuYouGouServiceIcon(in);
        }

        @Override
        public WuYouGouServiceIcon[] newArray(int size) {
            return new WuYouGouServiceIcon[size];
        }
    };
}
