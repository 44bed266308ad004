/*
 * Holds account fields and a follow button's text, link and guide, and makes them Parcelable so
 * they can be passed between Android components. writeToParcel and the Parcel constructor, reached
 * through CREATOR, must list the fields in the same order.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AccountSerivce implements Parcelable, IMTOPDataObject {
    public long accountId;
    public int accountType;
    public String originBiz;
    public boolean followed;
    public String followBtnText;
    public String followBtnLink;
    public String followBtnGuide;


    /**
     * Reads in the same order writeToParcel writes; swapping any two reads shifts every later
     * field.
     */
    protected AccountSerivce(Parcel in) {
        accountId = in.readLong();
        accountType = in.readInt();
        originBiz = in.readString();
        // The boolean is carried as one byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        followed = in.readByte() != 0;
        followBtnText = in.readString();
        followBtnLink = in.readString();
        followBtnGuide = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(accountId);
        dest.writeInt(accountType);
        dest.writeString(originBiz);
        dest.writeByte((byte) (followed ? 1 : 0));
        dest.writeString(followBtnText);
        dest.writeString(followBtnLink);
        dest.writeString(followBtnGuide);
    }

    public static final Creator<AccountSerivce> CREATOR = new Creator<AccountSerivce>() {
        @Override
        public AccountSerivce createFromParcel(Parcel in) {
            return new AccountSerivce(in);
        }

        @Override
        public AccountSerivce[] newArray(int size) {
            return new AccountSerivce[size];
        }
    };

    /**
     * Leaves the numbers at 0, followed false and every string null until assigned.
     */
    public AccountSerivce() {

    }
}
