/*
 * Describes one package in a list: its id, item name and logo, the cpName and mailNo strings, a
 * status text and a goods count. It is parcelled as six strings followed by one int, and the
 * constructor reads them back in that same order.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SinglePackageInfo implements Parcelable, IMTOPDataObject {

    /**
     * cpName :
     * mailNo :
     * statusDesc :
     * goodNum : 1
     */

    public String packageId;
    public String itemName;
    public String itemLogo;
    public String cpName;
    public String mailNo;
    public String statusDesc;
    /**
     * goodNum travels as a four-byte int after the six strings, and a new object holds 0 until it
     * is set.
     */
    public int goodNum;

    public SinglePackageInfo() {
    }

    protected SinglePackageInfo(Parcel in) {
        // Strings that were null on the writing side come back as null, not as empty strings.
        packageId = in.readString();
        itemName = in.readString();
        itemLogo = in.readString();
        cpName = in.readString();
        mailNo = in.readString();
        statusDesc = in.readString();
        goodNum = in.readInt();
    }

    public static final Creator<SinglePackageInfo> CREATOR = new Creator<SinglePackageInfo>() {
        @Override
        public SinglePackageInfo createFromParcel(Parcel in) {
            return new SinglePackageInfo(in);
        }

        @Override
        public SinglePackageInfo[] newArray(int size) {
            return new SinglePackageInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageId);
        dest.writeString(itemName);
        dest.writeString(itemLogo);
        dest.writeString(cpName);
        dest.writeString(mailNo);
        dest.writeString(statusDesc);
        dest.writeInt(goodNum);
    }
}
