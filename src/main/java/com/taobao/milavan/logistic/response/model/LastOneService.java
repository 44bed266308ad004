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

    public LastOneService() {
    }

    protected LastOneService(Parcel in) {
        selfCabinet = in.readParcelable(SelfCabinet.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(selfCabinet, flags);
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
