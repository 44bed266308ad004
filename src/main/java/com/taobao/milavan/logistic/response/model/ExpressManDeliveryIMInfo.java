/*
 * Holds an unread count, a link and a session id as a Parcelable MTOP data object, sent as a long
 * and then two strings.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ExpressManDeliveryIMInfo implements Parcelable, IMTOPDataObject {
    public long unreadCount;
    public String openImLink;
    public String sessionId;

    /**
     * Reads the long first and then the two strings, matching writeToParcel; reading a string
     * where the long belongs would misread every later field.
     */
    protected ExpressManDeliveryIMInfo(Parcel in) {
        unreadCount = in.readLong();
        openImLink = in.readString();
        sessionId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(unreadCount);
        dest.writeString(openImLink);
        dest.writeString(sessionId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExpressManDeliveryIMInfo> CREATOR = new Creator<ExpressManDeliveryIMInfo>() {
        @Override
        public ExpressManDeliveryIMInfo createFromParcel(Parcel in) {
            return new ExpressManDeliveryIMInfo(in);
        }

        @Override
        public ExpressManDeliveryIMInfo[] newArray(int size) {
            return new ExpressManDeliveryIMInfo[size];
        }
    };

    /**
     * Leaves unreadCount at 0 and both strings null until assigned.
     */
    public ExpressManDeliveryIMInfo() {

    }

}
