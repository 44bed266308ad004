/*
 * Carries one service provider's type, names, phone numbers, coordinates, hours, URLs, an unread
 * count and a nested ProxyOrder, and parcels them field by field. writeToParcel and the Parcel
 * constructor list the fields in the same sequence, which differs from the declaration order.
 */
package com.taobao.milavan.logistic.response.model.newlogisticdetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.milavan.logistic.response.model.ProxyOrder;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class NewServiceProvider implements Parcelable, IMTOPDataObject {

    public int type;
    public String typeDesc;
    public String providerName;
    public String mobilePhone;
    public String contactPhone;
    public String deliveryCode;
    public String infoUrl;
    /**
     * Sent as a single byte, 1 for true and 0 for false.
     */
    public boolean showCupboardButton;
    /**
     * Rebuilt through ProxyOrder's class loader; a null here is written and read back as null.
     */
    public ProxyOrder proxyOrder;

    /**
     * Declared before the location fields but parcelled as a long after imUrl, and read at that
     * same spot.
     */
    public long unreadCount;
    public String waitPackage;
    /**
     * Coordinates are kept and parcelled as strings, so no number parsing happens here.
     */
    public String longitude;
    public String latitude;
    public String officeTime;
    public String lastOneServiceAddress;
    public String endStartTime;
    public String imUrl;
    public String starLevel;
    public String logoUrl;
    public String providerAvatar;

    public NewServiceProvider() {

    }

    /**
     * Reads in writeToParcel's order; a mismatch shifts every later field.
     */
    protected NewServiceProvider(Parcel in) {
        type = in.readInt();
        typeDesc = in.readString();
        providerName = in.readString();
        mobilePhone = in.readString();
        contactPhone = in.readString();
        deliveryCode = in.readString();
        infoUrl = in.readString();
        showCupboardButton = in.readByte() != 0;
        proxyOrder = in.readParcelable(ProxyOrder.class.getClassLoader());
        longitude = in.readString();
        latitude = in.readString();
        officeTime = in.readString();
        lastOneServiceAddress = in.readString();
        endStartTime = in.readString();
        imUrl = in.readString();
        unreadCount = in.readLong();
        waitPackage = in.readString();
        starLevel = in.readString();
        logoUrl = in.readString();
        providerAvatar = in.readString();
    }

    public static final Creator<NewServiceProvider> CREATOR = new Creator<NewServiceProvider>() {
        @Override
        public NewServiceProvider createFromParcel(Parcel in) {
            return new NewServiceProvider(in);
        }

        @Override
        public NewServiceProvider[] newArray(int size) {
            return new NewServiceProvider[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * type goes first and providerAvatar last; changing this sequence requires the same change in
     * the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(typeDesc);
        dest.writeString(providerName);
        dest.writeString(mobilePhone);
        dest.writeString(contactPhone);
        dest.writeString(deliveryCode);
        dest.writeString(infoUrl);
        dest.writeByte((byte) (showCupboardButton ? 1 : 0));
        dest.writeParcelable(proxyOrder, flags);
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeString(officeTime);
        dest.writeString(lastOneServiceAddress);
        dest.writeString(endStartTime);
        dest.writeString(imUrl);
        dest.writeLong(unreadCount);
        dest.writeString(waitPackage);
        dest.writeString(starLevel);
        dest.writeString(logoUrl);
        dest.writeString(providerAvatar);
    }
}
