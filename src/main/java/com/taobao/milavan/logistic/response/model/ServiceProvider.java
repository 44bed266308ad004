/*
 * Describes the party that serves a delivery. It holds an int type with its description, a name, a
 * phone number, a delivery code, an info link, location strings, office time, an address,
 * waiting-package text, an avatar and two links, plus a switch for a cupboard button. The object
 * crosses component boundaries as a Parcel: writeToParcel writes it field by field, and the Parcel
 * constructor rebuilds it through CREATOR.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ServiceProvider implements Parcelable, IMTOPDataObject {
    /**
     * type travels as a four-byte int, and a new object holds 0 until a value is assigned.
     */
    public int type;
    public String typeDesc;
    public String providerName;
    public String contactPhone;
    public String deliveryCode;
    public String infoUrl;
    public boolean showCupboardButton;

    /**
     * Coordinates arrive and are kept as strings, so code that uses them as numbers must parse
     * them and handle null or empty values.
     */
    public String longitude;
    public String latitude;
    public String officeTime;
    public String lastOneServiceAddress;
    public String waitPackage;
    public String providerAvatar;
    /** the page that shares the package's pick-up with a helper */
    public String socialPostPackageShareUrl;
    /** the page of all the receiver's packages at this station */
    public String stationPackageUrl;

    public ServiceProvider() {
    }

    /**
     * Fifteen fields are read in write order: an int, five strings, a one-byte boolean, then eight
     * strings. A new field must go in at the same position in both methods.
     */
    protected ServiceProvider(Parcel in) {
        type = in.readInt();
        typeDesc = in.readString();
        providerName = in.readString();
        contactPhone = in.readString();
        deliveryCode = in.readString();
        infoUrl = in.readString();
        showCupboardButton = in.readByte() != 0;
        longitude = in.readString();
        latitude = in.readString();
        officeTime = in.readString();
        lastOneServiceAddress = in.readString();
        waitPackage = in.readString();
        providerAvatar = in.readString();
        socialPostPackageShareUrl = in.readString();
        stationPackageUrl = in.readString();
    }

    /**
     * The framework finds CREATOR by name through reflection, so it must stay public, static and
     * final for Parcel reads to work.
     */
    public static final Creator<ServiceProvider> CREATOR = new Creator<ServiceProvider>() {
        @Override
        public ServiceProvider createFromParcel(Parcel in) {
            return new ServiceProvider(in);
        }

        @Override
        public ServiceProvider[] newArray(int size) {
            return new ServiceProvider[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(typeDesc);
        dest.writeString(providerName);
        dest.writeString(contactPhone);
        dest.writeString(deliveryCode);
        dest.writeString(infoUrl);
        // The boolean is encoded as one byte, 1 or 0, which matches the readByte() != 0 test in
        // the constructor.
        dest.writeByte((byte) (showCupboardButton ? 1 : 0));
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeString(officeTime);
        dest.writeString(lastOneServiceAddress);
        dest.writeString(waitPackage);
        dest.writeString(providerAvatar);
        dest.writeString(socialPostPackageShareUrl);
        dest.writeString(stationPackageUrl);
    }
}
