package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The last-mile service of a package, as the gateway gives it.
 */
public class LastOneService implements Parcelable, IMTOPDataObject {

    /** the pickup cabinet, when the package waits in one */
    public SelfCabinet selfCabinet;
    /** the station takes part in the green (packaging recycling) action */
    public boolean greenAction;
    /** the station is a member (VIP) station, with its badge */
    public boolean vipCardStation;
    public String vipCardStationLogo;
    /** the station's id */
    public long stationId;
    /** the station's business and its kind, as the end card's ads ask them */
    public String bizType;
    public String secondaryBizType;
    /** "1" for a society station, and "1" for a station that keeps all of the receiver's packages */
    public String societyStation;
    public String oneStation;
    /** how the package is fetched at the station (a key of the pick-up ways' config) */
    public int fetchType;
    /** the station's driverless delivery car entry: its page, text and icon */
    public String stationAgvUrl;
    public String stationAgvText;
    public String stationAgvIconUrl;

    public LastOneService() {
    }

    protected LastOneService(Parcel in) {
        selfCabinet = in.readParcelable(SelfCabinet.class.getClassLoader());
        greenAction = in.readByte() != 0;
        vipCardStation = in.readByte() != 0;
        vipCardStationLogo = in.readString();
        stationId = in.readLong();
        bizType = in.readString();
        secondaryBizType = in.readString();
        societyStation = in.readString();
        oneStation = in.readString();
        fetchType = in.readInt();
        stationAgvUrl = in.readString();
        stationAgvText = in.readString();
        stationAgvIconUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(selfCabinet, flags);
        dest.writeByte((byte) (greenAction ? 1 : 0));
        dest.writeByte((byte) (vipCardStation ? 1 : 0));
        dest.writeString(vipCardStationLogo);
        dest.writeLong(stationId);
        dest.writeString(bizType);
        dest.writeString(secondaryBizType);
        dest.writeString(societyStation);
        dest.writeString(oneStation);
        dest.writeInt(fetchType);
        dest.writeString(stationAgvUrl);
        dest.writeString(stationAgvText);
        dest.writeString(stationAgvIconUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LastOneService> CREATOR = new Creator<LastOneService>() {
        @Override
        public LastOneService createFromParcel(Parcel in) {
            return new LastOneService(in);
        }

        @Override
        public LastOneService[] newArray(int size) {
            return new LastOneService[size];
        }
    };
}
