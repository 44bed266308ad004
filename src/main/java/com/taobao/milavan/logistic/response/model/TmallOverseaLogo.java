/*
 * Holds a shipment's carrier branding: the mail number, company logo link, name, phone number and
 * code. These are parcelled as five strings in declaration order.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TmallOverseaLogo implements Parcelable, IMTOPDataObject {

    public String mailNo;
    public String companyLogoUrl;
    public String companyName;
    public String companyPhoneNumber;
    public String companyCode;

    public TmallOverseaLogo() {
    }

    /**
     * All five fields are strings, so a swapped read would not fail but would put, for example,
     * the phone number into companyName. Keep this order identical to writeToParcel.
     */
    protected TmallOverseaLogo(Parcel in) {
        mailNo = in.readString();
        companyLogoUrl = in.readString();
        companyName = in.readString();
        companyPhoneNumber = in.readString();
        companyCode = in.readString();
    }

    public static final Creator<TmallOverseaLogo> CREATOR = new Creator<TmallOverseaLogo>() {
        @Override
        public TmallOverseaLogo createFromParcel(Parcel in) {
            return new TmallOverseaLogo(in);
        }

        @Override
        public TmallOverseaLogo[] newArray(int size) {
            return new TmallOverseaLogo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null strings are written as null markers and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mailNo);
        dest.writeString(companyLogoUrl);
        dest.writeString(companyName);
        dest.writeString(companyPhoneNumber);
        dest.writeString(companyCode);
    }
}
