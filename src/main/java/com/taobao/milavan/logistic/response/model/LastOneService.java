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
