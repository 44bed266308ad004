/*
 * Holds a phone brand and a list of Android API levels, as a Parcelable and an IMTOPDataObject. It
 * has no parent class, so the parcel carries only the brand followed by the list.
 * LogisticDetailDegreeEntity parcels a list of these through this class's CREATOR.
 */
package com.taobao.milavan.logistic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.ComponentRegistry;

public class LogisticDetailDegreeDeviceEntity implements Parcelable, IMTOPDataObject {
    static {
        ComponentRegistry.register(-1343076351);
        ComponentRegistry.register(-350052935);
        ComponentRegistry.register(1630535278);
    }

    /**
     * 手机品牌英文名
     */
    public String mobileBrand;

    /**
     * 适配的安卓apilevel
     **/
    public List<Integer> apiLevel;

    /**
     * Reads the brand, then the list, in the same order writeToParcel writes them.
     */
    protected LogisticDetailDegreeDeviceEntity(Parcel in) {
        mobileBrand = in.readString();
        // The Integer class loader lets the list written by writeList be read back. A null list
        // written there comes back as null, not as an empty list.
        apiLevel = in.readArrayList(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mobileBrand);
        dest.writeList(apiLevel);
    }

    public LogisticDetailDegreeDeviceEntity() {

    }

    public static final Creator<LogisticDetailDegreeDeviceEntity> CREATOR = new Creator<LogisticDetailDegreeDeviceEntity>() {
        @Override
        public LogisticDetailDegreeDeviceEntity createFromParcel(Parcel in) {
            return new LogisticDetailDegreeDeviceEntity(in);
        }

        @Override
        public LogisticDetailDegreeDeviceEntity[] newArray(int size) {
            return new LogisticDetailDegreeDeviceEntity[size];
        }
    };
}
