/*
 * Gateway model for a reminder's pop-up window: its title, description, button text, image and
 * jump link. All five are strings, and the Parcel constructor reads them back in the order
 * writeToParcel writes them.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The pop-up window of a reminder, as the gateway gives it.
 */
public class WindowVO implements Parcelable, IMTOPDataObject {

    public String title;
    public String desc;
    public String buttonDesc;
    public String imgUrl;
    public String jumpUrl;

    public WindowVO() {
    }

    /**
     * Reads title, desc, buttonDesc, imgUrl, jumpUrl in that order. Because every field is a
     * string, a misordered read would not fail; it would only show the wrong text.
     */
    protected WindowVO(Parcel in) {
        title = in.readString();
        desc = in.readString();
        buttonDesc = in.readString();
        imgUrl = in.readString();
        jumpUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(buttonDesc);
        dest.writeString(imgUrl);
        dest.writeString(jumpUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WindowVO> CREATOR = new Creator<WindowVO>() {
        @Override
        public WindowVO createFromParcel(Parcel in) {
            return new WindowVO(in);
        }

        @Override
        public WindowVO[] newArray(int size) {
            return new WindowVO[size];
        }
    };
}
