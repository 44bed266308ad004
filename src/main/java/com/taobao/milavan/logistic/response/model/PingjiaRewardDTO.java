/*
 * Holds a description, a picture link and a target link, and copies them through a Parcel as three
 * strings in a fixed order.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PingjiaRewardDTO implements Parcelable, IMTOPDataObject {

    public String desc;
    public String picUrl2;
    public String url;


    public static final Creator<PingjiaRewardDTO> CREATOR = new Creator<PingjiaRewardDTO>() {
        @Override
        public PingjiaRewardDTO createFromParcel(Parcel in) {
            return new PingjiaRewardDTO(in);
        }

        @Override
        public PingjiaRewardDTO[] newArray(int size) {
            return new PingjiaRewardDTO[size];
        }
    };

    public PingjiaRewardDTO() {
    }

    /**
     * Reads the strings in the write order desc, picUrl2, url. All three look alike on the wire,
     * so a mismatch would swap values silently rather than fail.
     */
    protected PingjiaRewardDTO(Parcel in) {
        desc = in.readString();
        picUrl2 = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(desc);
        dest.writeString(picUrl2);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
