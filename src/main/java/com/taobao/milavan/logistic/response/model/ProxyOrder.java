/*
 * Holds delivery and courier contact details for one proxy order and copies them across an Android
 * Parcel, with CREATOR turning a Parcel back into an instance through the protected constructor.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Parcelled as nine strings, url through mailManMobile, in declaration order, followed by
 * proxyOrderStatus and deliveryType.
 */
public class ProxyOrder implements Parcelable, IMTOPDataObject {
    public String url;
    public String entryDesc;
    public String deliveryTypeInfo;
    public String deliveryTypeAdsIcon;
    public String deliveryUrl;
    public String deliveryTypeDesc;
    public String deliveryStatusDesc;
    public String mailManName;
    public String mailManMobile;
    /**
     * Boxed Integer so the value can be absent; writeValue and readValue carry that null through a
     * Parcel.
     */
    public Integer proxyOrderStatus;
    public Integer deliveryType;

    public ProxyOrder() {
    }

    /**
     * Reads the nine strings and two Integers in the order writeToParcel writes them. A value
     * written as null reads back as null.
     */
    protected ProxyOrder(Parcel in) {
        url = in.readString();
        entryDesc = in.readString();
        deliveryTypeInfo = in.readString();
        deliveryTypeAdsIcon = in.readString();
        deliveryUrl = in.readString();
        deliveryTypeDesc = in.readString();
        deliveryStatusDesc = in.readString();
        mailManName = in.readString();
        mailManMobile = in.readString();
        // readValue first reads the type tag that writeValue stored, so a null status comes back
        // as null and a status of 2 comes back as Integer 2; the cast holds because the writer
        // used writeValue on an Integer.
        proxyOrderStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        deliveryType = (Integer) in.readValue(Integer.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(entryDesc);
        dest.writeString(deliveryTypeInfo);
        dest.writeString(deliveryTypeAdsIcon);
        dest.writeString(deliveryUrl);
        dest.writeString(deliveryTypeDesc);
        dest.writeString(deliveryStatusDesc);
        dest.writeString(mailManName);
        dest.writeString(mailManMobile);
        // writeValue puts a type tag before the number, which lets a null Integer be written,
        // whereas writeInt would throw while unboxing a null.
        dest.writeValue(proxyOrderStatus);
        dest.writeValue(deliveryType);
    }

    /**
     * newArray only allocates an array of nulls; createFromParcel does all the reading.
     */
    public static final Creator<ProxyOrder> CREATOR = new Creator<ProxyOrder>() {
        @Override
        public ProxyOrder createFromParcel(Parcel in) {
            return new ProxyOrder(in);
        }

        @Override
        public ProxyOrder[] newArray(int size) {
            return new ProxyOrder[size];
        }
    };
}
