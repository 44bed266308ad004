/*
 * Holds one goods line of a logistics detail response (name, quantity, picture, item id,
 * attributes, order and payment time) and moves it across an Android Parcel. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR calls
 * that constructor, so the two methods must change together.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LogisticsDetailGoodsDO implements Parcelable,IMTOPDataObject {

    public String goodsName;
    public long goodsQuantity;
    public String allPicUrl;
    public String itemId;
    public LogisticsDetailGoodsAttrItem attr;
    /** the order (trade) the goods were bought in, 0 when unknown */
    public long taobaoTradeId;
    /** when the order was paid */
    public java.util.Date tptTime;

    public LogisticsDetailGoodsDO() {
    }

    /**
     * Reads the seven fields in the same order writeToParcel writes them. A skipped or swapped
     * read shifts every value after it.
     */
    protected LogisticsDetailGoodsDO(Parcel in) {
        goodsName = in.readString();
        goodsQuantity = in.readLong();
        allPicUrl = in.readString();
        itemId = in.readString();
        // Uses the attribute class's own class loader to find its creator. A null attr written by
        // writeParcelable reads back as null.
        attr = in.readParcelable(LogisticsDetailGoodsAttrItem.class.getClassLoader());
        taobaoTradeId = in.readLong();
        // The payment time travels as a Serializable, so a null Date is written and read back as
        // null. The cast relies on writeToParcel putting a Date at this position.
        tptTime = (java.util.Date) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goodsName);
        dest.writeLong(goodsQuantity);
        dest.writeString(allPicUrl);
        dest.writeString(itemId);
        dest.writeParcelable(attr, flags);
        dest.writeLong(taobaoTradeId);
        dest.writeSerializable(tptTime);
    }

    public static final Parcelable.Creator<LogisticsDetailGoodsDO> CREATOR = new Parcelable.Creator<LogisticsDetailGoodsDO>() {
        @Override
        public LogisticsDetailGoodsDO createFromParcel(Parcel in) {
            return new LogisticsDetailGoodsDO(in);
        }

        @Override
        public LogisticsDetailGoodsDO[] newArray(int size) {
            return new LogisticsDetailGoodsDO[size];
        }
    };
}
