/*
 * Combines an order id and a station id with four nested card objects and a guide-page flag, and
 * copies the whole set through a Parcel. The nested cards go through writeParcelable, so each may
 * be null and is rebuilt by its own class.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class Relay2Data implements Parcelable, IMTOPDataObject {

    public long ggOrderId;
    public long stationId;
    public ForecastCardInfo forecastCardInfo;
    public StationCardInfo stationCardInfo;
    public StationCardInfo stationCourierInfo;
    public StationDispatchCardInfo stationDispatchCardInfo;
    public boolean showGuidePage;


    public static final Creator<Relay2Data> CREATOR = new Creator<Relay2Data>() {
        @Override
        public Relay2Data createFromParcel(Parcel in) {
            return new Relay2Data(in);
        }

        @Override
        public Relay2Data[] newArray(int size) {
            return new Relay2Data[size];
        }
    };

    public Relay2Data() {
    }

    /**
     * stationCardInfo and stationCourierInfo share the type StationCardInfo, so their reads must
     * stay in this order. Exchanging them would swap the two cards without any type error.
     */
    protected Relay2Data(Parcel in) {
        ggOrderId = in.readLong();
        stationId = in.readLong();
        forecastCardInfo = in.readParcelable(ForecastCardInfo.class.getClassLoader());
        stationCardInfo = in.readParcelable(StationCardInfo.class.getClassLoader());
        stationCourierInfo = in.readParcelable(StationCardInfo.class.getClassLoader());
        stationDispatchCardInfo = in.readParcelable(StationDispatchCardInfo.class.getClassLoader());
        // The flag is the last byte written, and any nonzero value reads back as true.
        showGuidePage = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(ggOrderId);
        dest.writeLong(stationId);
        dest.writeParcelable(forecastCardInfo, flags);
        dest.writeParcelable(stationCardInfo, flags);
        dest.writeParcelable(stationCourierInfo, flags);
        dest.writeParcelable(stationDispatchCardInfo, flags);
        dest.writeByte((byte) (showGuidePage ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
