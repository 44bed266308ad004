/*
 * Holds a reminder's strategy id, texts, jump and image links, plus nested WindowVO and Feature
 * objects, and copies them through a Parcel in one fixed field order.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ReminderDTO implements Parcelable, IMTOPDataObject {

    public String strategyId;
    public String title;
    public String subTitle;
    public String desc;
    public String jumpUrl;
    public String imgUrl;
    public WindowVO windowVO;
    public Feature feature;

    public static final Creator<ReminderDTO> CREATOR = new Creator<ReminderDTO>() {
        @Override
        public ReminderDTO createFromParcel(Parcel in) {
            return new ReminderDTO(in);
        }

        @Override
        public ReminderDTO[] newArray(int size) {
            return new ReminderDTO[size];
        }
    };

    public ReminderDTO() {
    }

    /**
     * Six strings come first in write order, then the two nested objects. writeParcelable records
     * each class name, so a null windowVO or feature is restored as null.
     */
    protected ReminderDTO(Parcel in) {
        strategyId = in.readString();
        title = in.readString();
        subTitle = in.readString();
        desc = in.readString();
        jumpUrl = in.readString();
        imgUrl = in.readString();
        windowVO = in.readParcelable(WindowVO.class.getClassLoader());
        feature = in.readParcelable(Feature.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(strategyId);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(desc);
        dest.writeString(jumpUrl);
        dest.writeString(imgUrl);
        // The nested objects are written after the strings to match the constructor, and the flags
        // value is passed to them unchanged.
        dest.writeParcelable(windowVO, flags);
        dest.writeParcelable(feature, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
