/*
 * Holds five strings describing an activity (two logos, a status, a name and a link) and copies
 * them through a Parcel in declaration order.
 */
package com.taobao.milavan.logistic.response.model.newlogisticdetail;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GuoguoGuessTemporality implements Parcelable, IMTOPDataObject {

    // 活动logo图标
    public String actLogoIn;

    // 活动状态
    public String actStatus;

    public String actLogoOut;

    public String actName;

    // 活动配置链接
    public String actLink;

    /**
     * Reads the five strings in the exact order writeToParcel writes them. All of them are
     * strings, so a mismatch would not fail; it would only put values into the wrong fields, for
     * example actStatus would receive the logo text.
     */
    protected GuoguoGuessTemporality(Parcel in) {
        actLogoIn = in.readString();
        actStatus = in.readString();
        actLogoOut = in.readString();
        actName = in.readString();
        actLink = in.readString();
    }


    public GuoguoGuessTemporality() {
    }

    public static final Creator<GuoguoGuessTemporality> CREATOR = new Creator<GuoguoGuessTemporality>() {
        @Override
        public GuoguoGuessTemporality createFromParcel(Parcel in) {
            return new GuoguoGuessTemporality(in);
        }

        @Override
        public GuoguoGuessTemporality[] newArray(int size) {
            return new GuoguoGuessTemporality[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(actLogoIn);
        parcel.writeString(actStatus);
        parcel.writeString(actLogoOut);
        parcel.writeString(actName);
        parcel.writeString(actLink);
    }
}
