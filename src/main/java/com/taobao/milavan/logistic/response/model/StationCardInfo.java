/*
 * Holds the data for a station card: a logo, a title and subtitle, an unread message count, the
 * station's phone, an IM link, and a courier name and phone. Parcelling writes seven strings and
 * one int, with the int in fourth place, and the Parcel constructor must read them in that order.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class StationCardInfo implements Parcelable, IMTOPDataObject {

    /**
     * logoImg :
     * title :
     * secondTitle :
     * unReadMsgNum : 0
     * stationMobile :
     * courierName :
     * courierMobile :
     */

    public String logoImg;
    public String title;
    public String secondTitle;
    /**
     * unReadMsgNum is an int written between secondTitle and stationMobile, so moving that call on
     * only one side would shift every later field.
     */
    public int unReadMsgNum;
    public String stationMobile;

    /**
     * imUrl is parcelled right after stationMobile and before the courier fields.
     */
    public String imUrl;
    public String courierName;
    public String courierMobile;

    public StationCardInfo() {
    }

    protected StationCardInfo(Parcel in) {
        logoImg = in.readString();
        title = in.readString();
        secondTitle = in.readString();
        unReadMsgNum = in.readInt();
        stationMobile = in.readString();
        imUrl = in.readString();
        courierName = in.readString();
        courierMobile = in.readString();
    }

    public static final Creator<StationCardInfo> CREATOR = new Creator<StationCardInfo>() {
        @Override
        public StationCardInfo createFromParcel(Parcel in) {
            return new StationCardInfo(in);
        }

        @Override
        public StationCardInfo[] newArray(int size) {
            return new StationCardInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(logoImg);
        dest.writeString(title);
        dest.writeString(secondTitle);
        dest.writeInt(unReadMsgNum);
        dest.writeString(stationMobile);
        dest.writeString(imUrl);
        dest.writeString(courierName);
        dest.writeString(courierMobile);
    }
}
