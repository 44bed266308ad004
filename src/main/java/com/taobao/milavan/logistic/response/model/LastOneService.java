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

    public LastOneService() {
    }

    protected LastOneService(Parcel in) {
        selfCabinet = in.readParcelable(SelfCabinet.class.getClassLoader());
        greenAction = in.readByte() != 0;
        vipCardStation = in.readByte() != 0;
        vipCardStationLogo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(selfCabinet, flags);
        dest.writeByte((byte) (greenAction ? 1 : 0));
        dest.writeByte((byte) (vipCardStation ? 1 : 0));
        dest.writeString(vipCardStationLogo);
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
