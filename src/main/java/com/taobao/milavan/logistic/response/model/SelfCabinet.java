/*
 * Describes a package's cabinet pick-up: isGuiPackage, a guest phone, guiCode and guiName,
 * coordinates as strings, and two button switches. Parcelling writes a boolean byte, six strings,
 * one string flag and a final boolean byte, and the constructor must mirror that order.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SelfCabinet implements Parcelable, IMTOPDataObject {
    public boolean isGuiPackage;
    public String guestPhone;
    public String guiCode;
    public String guiName;
    /**
     * Longitude and latitude are kept as strings, so any numeric use must parse them and handle
     * null or malformed text.
     */
    public String guiLng;
    public String guiLat;

    /**
     * 是否显示直接免密开柜按钮
     */
    public String isShowDirectOpenButton;
    /**
     * 是否支持App扫码开柜
     */
    public boolean supportScanOpen;

    public SelfCabinet() {
    }

    protected SelfCabinet(Parcel in) {
        isGuiPackage = in.readByte() != 0;
        guestPhone = in.readString();
        guiCode = in.readString();
        guiName = in.readString();
        guiLng = in.readString();
        guiLat = in.readString();
        // Although it is named like a flag, isShowDirectOpenButton is a string and goes through
        // readString, not a byte, and it must stay that way on both sides.
        isShowDirectOpenButton = in.readString();
        supportScanOpen = in.readByte() != 0;
    }

    public static final Creator<SelfCabinet> CREATOR = new Creator<SelfCabinet>() {
        @Override
        public SelfCabinet createFromParcel(Parcel in) {
            return new SelfCabinet(in);
        }

        @Override
        public SelfCabinet[] newArray(int size) {
            return new SelfCabinet[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isGuiPackage ? 1 : 0));
        dest.writeString(guestPhone);
        dest.writeString(guiCode);
        dest.writeString(guiName);
        dest.writeString(guiLng);
        dest.writeString(guiLat);
        dest.writeString(isShowDirectOpenButton);
        dest.writeByte((byte) (supportScanOpen ? 1 : 0));
    }
}
