/*
 * Holds a store link, logo, name, tracking arguments and one nested AdCodingPosition, and makes
 * them Parcelable. writeToParcel writes the four strings and then the position, and the Parcel
 * constructor reads them back in that same order.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AdsCodingEntity implements Parcelable,IMTOPDataObject {
    //广告点击跳转链接
    public String storeUrl;
    //广告Logo地址
    public String storeLogoUrl;
    //广告详细地址
    public String storeName;
    //埋点攒的UT的内容
    public String utLdArgs;
    //广告的点
    public AdCodingPosition storePosition;

    public AdsCodingEntity() {

    }

    protected AdsCodingEntity(Parcel in) {
        storeUrl = in.readString();
        storeLogoUrl = in.readString();
        storeName = in.readString();
        utLdArgs = in.readString();
        // The nested position is rebuilt with AdCodingPosition's class loader. A null
        // storePosition is written as a null marker and reads back as null.
        storePosition = in.readParcelable(AdCodingPosition.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(storeUrl);
        dest.writeString(storeLogoUrl);
        dest.writeString(storeName);
        dest.writeString(utLdArgs);
        // Passes the caller's flags on to the nested object.
        dest.writeParcelable(storePosition, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdsCodingEntity> CREATOR = new Creator<AdsCodingEntity>() {
        @Override
        public AdsCodingEntity createFromParcel(Parcel in) {
            return new AdsCodingEntity(in);
        }

        @Override
        public AdsCodingEntity[] newArray(int size) {
            return new AdsCodingEntity[size];
        }
    };
}
