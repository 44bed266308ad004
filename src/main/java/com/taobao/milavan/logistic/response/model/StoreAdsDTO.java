/*
 * Holds a store advertisement: a subtitle, a display switch, the store name, a logo and a link. It
 * is parcelled with the boolean as a byte in second place.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class StoreAdsDTO implements Parcelable, IMTOPDataObject {
    public String subTitle;
    /**
     * display is false on a new object. Its byte sits between subTitle and storeName in both
     * parcel methods, so reordering only one side would misread every string that follows.
     */
    public boolean display;
    public String storeName;
    public String logoUrl;
    public String url;

    public StoreAdsDTO() {
    }

    protected StoreAdsDTO(Parcel in) {
        subTitle = in.readString();
        display = in.readByte() != 0;
        storeName = in.readString();
        logoUrl = in.readString();
        url = in.readString();
    }

    public static final Creator<StoreAdsDTO> CREATOR = new Creator<StoreAdsDTO>() {
        @Override
        public StoreAdsDTO createFromParcel(Parcel in) {
            return new StoreAdsDTO(in);
        }

        @Override
        public StoreAdsDTO[] newArray(int size) {
            return new StoreAdsDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subTitle);
        dest.writeByte((byte) (display ? 1 : 0));
        dest.writeString(storeName);
        dest.writeString(logoUrl);
        dest.writeString(url);
    }
}
