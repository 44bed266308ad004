package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * An advertisement of the logistics page, as the gateway gives it.
 */
public class LdAdsCommonEntity implements Parcelable, IMTOPDataObject {

    /** the ad's tracking arguments (its exposure and click reports) */
    public String utLdArgs;
    /** the ad's id (its action id in tracking) */
    public String id;
    public LdAdsMaterialContent materialContentMapper;
    /** the ad's place on the page ("basicDTO", "logistic_detail_recommend_nav", ...) */
    public String key;

    public LdAdsCommonEntity() {
    }

    protected LdAdsCommonEntity(Parcel in) {
        utLdArgs = in.readString();
        id = in.readString();
        materialContentMapper = (LdAdsMaterialContent) in.readSerializable();
        key = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(utLdArgs);
        dest.writeString(id);
        dest.writeSerializable(materialContentMapper);
        dest.writeString(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LdAdsCommonEntity> CREATOR = new Creator<LdAdsCommonEntity>() {
        @Override
        public LdAdsCommonEntity createFromParcel(Parcel in) {
            return new LdAdsCommonEntity(in);
        }

        @Override
        public LdAdsCommonEntity[] newArray(int size) {
            return new LdAdsCommonEntity[size];
        }
    };
}
