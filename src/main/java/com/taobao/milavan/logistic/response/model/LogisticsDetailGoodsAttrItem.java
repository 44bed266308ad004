package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The attributes of a goods item of a package, as the gateway gives them.
 */
public class LogisticsDetailGoodsAttrItem implements Parcelable, IMTOPDataObject {

    /** the picture of the goods' tag (shown beside the package status) */
    public String FIRST_ITEM_ICON;

    public LogisticsDetailGoodsAttrItem() {
    }

    protected LogisticsDetailGoodsAttrItem(Parcel in) {
        FIRST_ITEM_ICON = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(FIRST_ITEM_ICON);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LogisticsDetailGoodsAttrItem> CREATOR = new Creator<LogisticsDetailGoodsAttrItem>() {
        @Override
        public LogisticsDetailGoodsAttrItem createFromParcel(Parcel in) {
            return new LogisticsDetailGoodsAttrItem(in);
        }

        @Override
        public LogisticsDetailGoodsAttrItem[] newArray(int size) {
            return new LogisticsDetailGoodsAttrItem[size];
        }
    };
}
