/*
 * Holds a courier's logo, unread message count, name, mobile and IM link, and copies them across a
 * Parcel in that order, four strings around one int.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class StationCourierInfo implements Parcelable, IMTOPDataObject {
    public String logoImg;
    public int unReadMsgNum;
    public String courierName;
    public String courierMobile;
    public String imUrl;

    public StationCourierInfo() {
    }

    protected StationCourierInfo(Parcel in) {
        logoImg = in.readString();
        // The int sits second, between two strings, so readInt must come straight after the first
        // readString; as a primitive it has no null case and defaults to 0 on a new object.
        unReadMsgNum = in.readInt();
        courierName = in.readString();
        courierMobile = in.readString();
        imUrl = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(logoImg);
        // Written with writeInt to pair with readInt in the constructor.
        dest.writeInt(unReadMsgNum);
        dest.writeString(courierName);
        dest.writeString(courierMobile);
        dest.writeString(imUrl);
    }

    public static final Creator<StationCourierInfo> CREATOR = new Creator<StationCourierInfo>() {
        @Override
        public StationCourierInfo createFromParcel(Parcel in) {
            return new StationCourierInfo(in);
        }

        @Override
        public StationCourierInfo[] newArray(int size) {
            return new StationCourierInfo[size];
        }
    };
}
