/*
 * Holds one contact: an id, a name, a phone number, and postal fields with separate numeric ids
 * and names for province, city and district. It is copied through a Parcel field by field, with
 * longs and strings interleaved in one fixed sequence that the protected constructor replays.
 */
package com.taobao.milavan.logistic.response.model.newlogisticdetail;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ContactDO implements Parcelable, IMTOPDataObject {
  public long userId;

  public String wangwangId;

  public String name;

  public String telphone;

  public String zipCode;

  public long provinceId;

  public String provinceName;

  public long cityId;

  public String cityName;

  public String adr;

  public long districtId;

  public String districtName;

    public ContactDO() {
    }

    protected ContactDO(Parcel in) {
        // Parcel entries carry no field names, so each read must match the type and position of
        // the write below. A readString where a long was written throws every later field out of
        // step.
        userId = in.readLong();
        wangwangId = in.readString();
        name = in.readString();
        telphone = in.readString();
        zipCode = in.readString();
        provinceId = in.readLong();
        provinceName = in.readString();
        cityId = in.readLong();
        cityName = in.readString();
        adr = in.readString();
        districtId = in.readLong();
        districtName = in.readString();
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The long fields hold 0 rather than null when unset, so an absent id reaches the copy as
        // 0.
        dest.writeLong(userId);
        dest.writeString(wangwangId);
        dest.writeString(name);
        dest.writeString(telphone);
        dest.writeString(zipCode);
        dest.writeLong(provinceId);
        dest.writeString(provinceName);
        dest.writeLong(cityId);
        dest.writeString(cityName);
        dest.writeString(adr);
        dest.writeLong(districtId);
        dest.writeString(districtName);
    }
}
