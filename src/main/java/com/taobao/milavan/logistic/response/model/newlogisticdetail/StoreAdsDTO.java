/*
 * Holds the display fields of a store advertisement (subtitle, visibility flag, store name, logo
 * and link) and flattens them into an Android Parcel. The protected constructor must read the
 * fields in exactly the order writeToParcel writes them (subTitle, display, storeName, logoUrl,
 * url), or every later value shifts.
 */
package com.taobao.milavan.logistic.response.model.newlogisticdetail;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class StoreAdsDTO implements Parcelable, IMTOPDataObject {
    public String subTitle;
    public boolean display;
    public String storeName;
    public String logoUrl;
    public String url;

    public StoreAdsDTO() {
    }

    protected StoreAdsDTO(Parcel in) {
        this.subTitle = in.readString();
        // display travels as one byte: true is written as 1 and false as 0, and any nonzero byte
        // reads back as true.
        this.display = in.readByte() != 0;
        this.storeName = in.readString();
        this.logoUrl = in.readString();
        this.url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.subTitle);
        dest.writeByte(this.display ? (byte) 1 : (byte) 0);
        dest.writeString(this.storeName);
        dest.writeString(this.logoUrl);
        dest.writeString(this.url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<StoreAdsDTO> CREATOR = new Parcelable.Creator<StoreAdsDTO>() {
        @Override
        public StoreAdsDTO createFromParcel(Parcel source) {
            return new StoreAdsDTO(source);
        }

        @Override
        public StoreAdsDTO[] newArray(int size) {
            return new StoreAdsDTO[size];
        }
    };
}
