/*
 * Holds a contact's userId, wangwangId, province, city, address, district and masked phone, and
 * makes them Parcelable. The parcel carries the user id as a long first, then six strings in
 * declaration order. The Parcel constructor reads them back in that same order.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ContactDO implements Parcelable,IMTOPDataObject {
    /**
     * 用户id
     */
    public long userId;
    /**
     * 旺旺号
     */
    public String wangwangId;
    /**
     * 所在省份
     */
    public String provinceName;
    /**
     * 所在城市
     */
    public String cityName;
    /**
     * 详细地址
     */
    public String adr;
    /**
     * 所在区域
     */
    public String districtName;
    /**
     * 联系电话（脱敏）
     */
    public String telphone;

    /**
     * The six strings follow the long in a fixed order. Because they are all strings, reading two
     * of them out of order gives no error, only swapped values, such as a city landing in the
     * address field.
     */
    protected ContactDO(Parcel in) {
        userId = in.readLong();
        wangwangId = in.readString();
        provinceName = in.readString();
        cityName = in.readString();
        adr = in.readString();
        districtName = in.readString();
        telphone = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeString(wangwangId);
        dest.writeString(provinceName);
        dest.writeString(cityName);
        dest.writeString(adr);
        dest.writeString(districtName);
        dest.writeString(telphone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContactDO> CREATOR = new Creator<ContactDO>() {
        @Override
        public ContactDO createFromParcel(Parcel in) {
            return new ContactDO(in);
        }

        @Override
        public ContactDO[] newArray(int size) {
            return new ContactDO[size];
        }
    };

    /**
     * Leaves userId at 0 and every string null until assigned.
     */
    public ContactDO() {

    }
}
