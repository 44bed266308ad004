/*
 * Holds desc, picUrl2 and url as strings and parcels them in that sequence, and the Parcel
 * constructor reads them back the same way.
 */
package com.taobao.milavan.logistic.response.model.newlogisticdetail;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PingjiaRewardDTO implements Parcelable, IMTOPDataObject {
    public String desc;
    public String picUrl2;
    public String url;

    public PingjiaRewardDTO() {

    }

    /**
     * Three string reads, matched one to one with the three writes in writeToParcel; a null
     * written for any of them comes back null.
     */
    protected PingjiaRewardDTO(Parcel in) {
        desc = in.readString();
        picUrl2 = in.readString();
        url = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild an instance; newArray gives an array of the
     * requested size with null slots.
     */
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(desc);
        dest.writeString(picUrl2);
        dest.writeString(url);
    }
}
