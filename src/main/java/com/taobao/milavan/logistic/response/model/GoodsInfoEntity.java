/*
 * Gateway model for one package on the buyer's card list: its trade and order codes, carrier,
 * goods, status text, auth code and predicted arrival. It is parcelable so it can pass between
 * Android components. The Parcel constructor reads the fields back in exactly the order
 * writeToParcel writes them.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * A package of the buyer's card list: its goods, carrier, trace and status.
 */
public class GoodsInfoEntity implements Parcelable, IMTOPDataObject {
    /**
     * A constant log tag for this class. No field or method shown here uses it.
     */
    public static final String TAG = "GoodsInfoEntity";

    public String tradeId;
    public String orderCode;
    public String traceNo;
    public String cpCode;
    public String cpName;
    public String providerName;
    public String goodsName;
    public String goodsUrl;
    public String goodsCount;
    public String status;
    public String statusDesc;
    /**
     * Kept as an int, not a string like its neighbours, so it is parcelled with writeInt/readInt
     * and defaults to 0 when the gateway leaves it out.
     */
    public int type;
    public String authCode;
    public String predictArriveTime;
    public boolean fromMtop;

    public GoodsInfoEntity() {
    }

    /**
     * Mirrors writeToParcel field by field: eleven strings, then type as an int, then two strings,
     * then fromMtop as a byte. A field added on one side and not the other misaligns every read
     * after it.
     */
    protected GoodsInfoEntity(Parcel in) {
        tradeId = in.readString();
        orderCode = in.readString();
        traceNo = in.readString();
        cpCode = in.readString();
        cpName = in.readString();
        providerName = in.readString();
        goodsName = in.readString();
        goodsUrl = in.readString();
        goodsCount = in.readString();
        status = in.readString();
        statusDesc = in.readString();
        type = in.readInt();
        authCode = in.readString();
        predictArriveTime = in.readString();
        // Booleans travel as one byte, so any non-zero byte reads back as true. For example, the 1
        // written for fromMtop = true gives true.
        fromMtop = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tradeId);
        dest.writeString(orderCode);
        dest.writeString(traceNo);
        dest.writeString(cpCode);
        dest.writeString(cpName);
        dest.writeString(providerName);
        dest.writeString(goodsName);
        dest.writeString(goodsUrl);
        dest.writeString(goodsCount);
        dest.writeString(status);
        dest.writeString(statusDesc);
        dest.writeInt(type);
        dest.writeString(authCode);
        dest.writeString(predictArriveTime);
        // The boolean is written as 1 or 0 so that the byte check in the Parcel constructor
        // restores it.
        dest.writeByte((byte) (fromMtop ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GoodsInfoEntity> CREATOR = new Creator<GoodsInfoEntity>() {
        @Override
        public GoodsInfoEntity createFromParcel(Parcel in) {
            return new GoodsInfoEntity(in);
        }

        @Override
        public GoodsInfoEntity[] newArray(int size) {
            return new GoodsInfoEntity[size];
        }
    };
}
