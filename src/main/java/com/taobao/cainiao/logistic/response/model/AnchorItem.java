package com.taobao.cainiao.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One stop of a package's horizontal timeline: its kind (1 merchant, 2 transfer, 3 destination,
 * 4 warehouse, 5 country, 6 express, 7 customs, 8 overseas), its text, whether the stop is reached
 * (light) and whether the line after it is reached (lineLight).
 */
public class AnchorItem implements Parcelable, IMTOPDataObject {
    public int anchorType;
    public String desc;
    public boolean light;
    public boolean lineLight;

    public AnchorItem() {
    }

    protected AnchorItem(Parcel in) {
        anchorType = in.readInt();
        desc = in.readString();
        light = in.readByte() != 0;
        lineLight = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(anchorType);
        dest.writeString(desc);
        dest.writeByte((byte) (light ? 1 : 0));
        dest.writeByte((byte) (lineLight ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AnchorItem> CREATOR = new Creator<AnchorItem>() {
        @Override
        public AnchorItem createFromParcel(Parcel in) {
            return new AnchorItem(in);
        }

        @Override
        public AnchorItem[] newArray(int size) {
            return new AnchorItem[size];
        }
    };
}
