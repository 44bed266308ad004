/*
 * Holds three strings and a nested AdCodingPosition and writes them to a Parcel in declaration
 * order, which the protected constructor reads back in the same order.
 */
package com.taobao.milavan.logistic.response.model.newlogisticdetail;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AdsCodingEntity implements Parcelable, IMTOPDataObject {

    public String storeUrl;
    public String storeLogoUrl;
    public String storeName;
    public AdCodingPosition storePosition;

    public AdsCodingEntity() {
    }

    protected AdsCodingEntity(Parcel in) {
        storeUrl = in.readString();
        storeLogoUrl = in.readString();
        storeName = in.readString();
        // A null storePosition is written as a null marker and read back as null, so callers still
        // need a null check after unparcelling; the class loader lets the nested type be found by
        // its written name.
        storePosition = in.readParcelable(AdCodingPosition.class.getClassLoader());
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(storeUrl);
        dest.writeString(storeLogoUrl);
        dest.writeString(storeName);
        dest.writeParcelable(storePosition, flags);
    }
}
