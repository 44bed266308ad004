/*
 * Holds the same seven prompt strings as the basic ad DTO and copies them across an Android
 * Parcel. writeToParcel and the Parcel constructor walk the fields in one shared order, id first
 * and promptBackground last, so both must be edited together whenever a field changes.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LogisticDetailAdsEndCardDTO implements Parcelable, IMTOPDataObject {
    public String id;
    //加提示标题
    public String promptTitle;
    //加提示高亮部分
    public String promptHighlight;
    //加提示logo
    public String promptLogo;
    //加提示跳转链接
    public String promptLink;
    //加提示广告角标logo
    public String promptAdsLogo;
    //加提示背景
    public String promptBackground;

    public LogisticDetailAdsEndCardDTO() {
    }

    protected LogisticDetailAdsEndCardDTO(Parcel in) {
        // Reads strictly in the order writeToParcel writes; a null field comes back as null rather
        // than as an empty string.
        id = in.readString();
        promptTitle = in.readString();
        promptHighlight = in.readString();
        promptLogo = in.readString();
        promptLink = in.readString();
        promptAdsLogo = in.readString();
        promptBackground = in.readString();
    }


    @Override
    public int describeContents() {
        // 0 means no file descriptors are carried in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(promptTitle);
        dest.writeString(promptHighlight);
        dest.writeString(promptLogo);
        dest.writeString(promptLink);
        dest.writeString(promptAdsLogo);
        dest.writeString(promptBackground);
    }

    /**
     * createFromParcel hands the Parcel to the protected constructor, and newArray only allocates
     * an array of the given size filled with nulls.
     */
    public static final Creator<LogisticDetailAdsEndCardDTO> CREATOR = new Creator<LogisticDetailAdsEndCardDTO>() {
        @Override
        public LogisticDetailAdsEndCardDTO createFromParcel(Parcel in) {
            return new LogisticDetailAdsEndCardDTO(in);
        }

        @Override
        public LogisticDetailAdsEndCardDTO[] newArray(int size) {
            return new LogisticDetailAdsEndCardDTO[size];
        }
    };
}
