/*
 * Holds one delivery address and moves it between JSON, through fastjson, and Android parcels,
 * through a constructor and writeToParcel that must walk the same field order. The static JSON
 * helpers turn every failure into null, so callers must check what they get back. The formatting
 * helpers join the region fields into display text, and cloneAddressInfo copies only the region
 * part into a new object.
 */
package com.taobao.android.address.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

public class AddressInfo implements Parcelable {

    public String deliverId;

    /**
     * The JSON key here is defaultAddress, not the field name. Parcels store this value as the int
     * 1 for true or 0 for false.
     */
    @JSONField(name = "defaultAddress")
    public boolean isDefault;
    public String addressType;
    public String fullName;

    @JSONField(name = "mobile")
    public String mobilePhone;
    public String province;
    public String city;
    public String area;
    /**
     * The JSON keys town and townDivisionCode fill street and streetDivisionCode, so renaming
     * these fields does not change the wire format.
     */
    @JSONField(name = "town")
    public String street;
    public String addressDetail;
    @JSONField(name = "townDivisionCode")
    public String streetDivisionCode;
    public String divisionCode;

    /**
     * Unlike the other division codes this one is an int, so it becomes 0 when the JSON leaves it
     * out.
     */
    public int countryDivisionCode;
    public String country;


    public boolean kinshipDeliverAddress = false;
    public String[] kinshipRelationTypeDescList;


    /**
     * Every Throwable is caught, so malformed text gives null instead of an exception.
     */
    public static AddressInfo createFromJsonString(String addrInfoStr) {
        try {
            return JSON.parseObject(addrInfoStr, AddressInfo.class);
        } catch (Throwable throwable) {
            return null;
        }
    }

    public static String transToJsonString(AddressInfo addressInfo) {
        try {
            return JSON.toJSONString(addressInfo);
        } catch (Throwable throwable) {
            return null;
        }
    }

    public AddressInfo() {
    }

    /**
     * Reads the fields in exactly the order that writeToParcel writes them. Adding or reordering a
     * field on only one side shifts every read after it. Any nonzero int read back for either
     * boolean counts as true.
     */
    private AddressInfo(Parcel in) {
        this.deliverId = in.readString();
        this.isDefault = in.readInt() == 0 ? false : true;
        this.addressType = in.readString();
        this.fullName = in.readString();
        this.mobilePhone = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.area = in.readString();
        this.street = in.readString();
        this.addressDetail = in.readString();
        this.streetDivisionCode = in.readString();
        this.divisionCode = in.readString();
        this.countryDivisionCode = in.readInt();
        this.country = in.readString();
        this.kinshipDeliverAddress = in.readInt() == 0 ? false : true;
        this.kinshipRelationTypeDescList = in.createStringArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.deliverId);
        parcel.writeInt(this.isDefault == true ? 1 : 0);
        parcel.writeString(this.addressType);
        parcel.writeString(this.fullName);
        parcel.writeString(this.mobilePhone);
        parcel.writeString(this.province);
        parcel.writeString(this.city);
        parcel.writeString(this.area);
        parcel.writeString(this.street);
        parcel.writeString(this.addressDetail);
        parcel.writeString(this.streetDivisionCode);
        parcel.writeString(this.divisionCode);
        parcel.writeInt(this.countryDivisionCode);
        parcel.writeString(this.country);
        parcel.writeInt(this.kinshipDeliverAddress == true ? 1 : 0);
        parcel.writeStringArray(this.kinshipRelationTypeDescList);
    }

    /**
     * Android reads this static field to rebuild instances from a parcel.
     */
    public static final Creator<AddressInfo> CREATOR = new Creator<AddressInfo>() {
        @Override
        public AddressInfo createFromParcel(Parcel parcel) {
            return new AddressInfo(parcel);
        }

        @Override
        public AddressInfo[] newArray(int i) {
            return new AddressInfo[i];
        }
    };

    public String getRealAddressDetail() {
        return addressDetail;
    }

    /**
     * Joins the parts with no separators, and each null region part becomes an empty string. For
     * example, country null, province "Zhejiang", city "Hangzhou", area "Xihu", street null and
     * detail "No. 1 Road" give "ZhejiangHangzhouXihuNo. 1 Road".
     */
    public String getFullAddressDetail() {
        return ((country == null ? "" : country) +
                (province == null ? "" : province) +
                (city == null ? "" : city) +
                (area == null ? "" : area) +
                (street == null ? "" : street) +
                getRealAddressDetail());
    }

    /**
     * Joins the parts the same way but leaves out country and detail, so province "Zhejiang", city
     * "Hangzhou" and the rest null give "ZhejiangHangzhou".
     */
    public String getFullAddress() {
        return ((province == null ? "" : province) +
                (city == null ? "" : city) +
                (area == null ? "" : area) +
                (street == null ? "" : street));
    }

    /**
     * Only the region fields are copied. Identity, contact, detail, street division code, default
     * flag and kinship data stay at their defaults in the copy.
     */
    public AddressInfo cloneAddressInfo() {
        AddressInfo result = new AddressInfo();
        result.province = this.province;
        result.city = this.city;
        result.area = this.area;
        result.street = this.street;
        result.divisionCode = this.divisionCode;
        result.country = this.country;
        result.countryDivisionCode = this.countryDivisionCode;
        return result;
    }
}
