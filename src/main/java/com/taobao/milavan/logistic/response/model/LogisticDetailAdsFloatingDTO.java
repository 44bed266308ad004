/*
 * Holds a floating ad's id, picture, link and position as four strings and copies them across an
 * Android Parcel. The writer and the Parcel constructor use the same order: id, hangPic, hangLink,
 * showPos.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LogisticDetailAdsFloatingDTO implements Parcelable, IMTOPDataObject {
    public String id;
    //悬浮物料
    public String hangPic;
    //悬浮跳转链接
    public String hangLink;
    //轮播位置
    public String showPos;

    public LogisticDetailAdsFloatingDTO() {
    }

    protected LogisticDetailAdsFloatingDTO(Parcel in) {
        // Each readString takes the next string in the stream, so swapping two of these lines
        // would swap their values.
        id = in.readString();
        hangPic = in.readString();
        hangLink = in.readString();
        showPos = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(hangPic);
        dest.writeString(hangLink);
        dest.writeString(showPos);
    }

    /**
     * Required under this exact name for Android to unparcel the class.
     */
    public static final Creator<LogisticDetailAdsFloatingDTO> CREATOR = new Creator<LogisticDetailAdsFloatingDTO>() {
        @Override
        public LogisticDetailAdsFloatingDTO createFromParcel(Parcel in) {
            return new LogisticDetailAdsFloatingDTO(in);
        }

        @Override
        public LogisticDetailAdsFloatingDTO[] newArray(int size) {
            return new LogisticDetailAdsFloatingDTO[size];
        }
    };
}
