/*
 * Parcelable request parameters for one-key box opening, carrying order, waybill, carrier, locker
 * coordinates, user and source identifiers between Android components. Serialization writes nine
 * strings in a fixed sequence, and the private constructor reads them back in that same sequence.
 */
package com.taobao.milavan.card.entity;

import android.os.Parcel;
import android.os.Parcelable;

import tb.ComponentRegistry;

/**
 * 一键开箱请求参数
 */
public class OneKeyOpenBoxEntity implements Parcelable {

    public String orderCode; // 订单号
    public String mailNo; // 运单号
    public String cpCode;
    public String boxPoiName; // 仓库名字，不一定有
    public String userId; // 当前用户的id
    public String from; // 来源标识

    /**
     * 快递柜的经纬度信息
     */
    public String boxLng;
    public String boxLat;
    public String boxCpCode;

    static {
        ComponentRegistry.register(-718277456);
        ComponentRegistry.register(1630535278);
    }

    public OneKeyOpenBoxEntity() {
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; because every field is a
     * string, swapping two lines would silently put values into the wrong fields.
     */
    private OneKeyOpenBoxEntity(Parcel source) {
        boxLng = source.readString();
        boxLat = source.readString();
        orderCode = source.readString();
        mailNo = source.readString();
        cpCode = source.readString();
        boxCpCode = source.readString();
        boxPoiName = source.readString();
        from = source.readString();
        userId = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel destination, int flags) {
        // This order must mirror the Parcel constructor, so a new field has to go at the same
        // position in both.
        destination.writeString(boxLng);
        destination.writeString(boxLat);
        destination.writeString(orderCode);
        destination.writeString(mailNo);
        destination.writeString(cpCode);
        destination.writeString(boxCpCode);
        destination.writeString(boxPoiName);
        destination.writeString(from);
        destination.writeString(userId);
    }

    /**
     * Required by the Parcelable contract; Android uses it to rebuild single instances and typed
     * arrays when unparcelling.
     */
    public static final Creator<OneKeyOpenBoxEntity> CREATOR = new Creator<OneKeyOpenBoxEntity>() {
        @Override
        public OneKeyOpenBoxEntity createFromParcel(Parcel source) {
            return new OneKeyOpenBoxEntity(source);
        }

        @Override
        public OneKeyOpenBoxEntity[] newArray(int size) {
            return new OneKeyOpenBoxEntity[size];
        }
    };
}
