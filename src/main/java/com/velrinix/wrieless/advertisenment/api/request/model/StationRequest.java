/*
 * Request model that pairs a device id with a nested StationOption. A StationRequest parcel
 * therefore holds the device id string followed by the option and its booth list.
 */
package com.velrinix.wrieless.advertisenment.api.request.model;

import android.os.Parcel;
import android.os.Parcelable;

import tb.ComponentRegistry;

public class StationRequest implements Parcelable {

    public String deviceId;
    public StationOption option;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deviceId);
        // writeParcelable records the option's class name before its contents and accepts null; in
        // that case readParcelable returns null on the reading side.
        dest.writeParcelable(this.option, flags);
    }

    public StationRequest() {
    }

    protected StationRequest(Parcel in) {
        this.deviceId = in.readString();
        // The class loader resolves StationOption from the class name written by writeParcelable.
        this.option = in.readParcelable(StationOption.class.getClassLoader());
    }

    static {
        ComponentRegistry.register(1752722737);
        ComponentRegistry.register(1630535278);
    }

    public static final Parcelable.Creator<StationRequest> CREATOR = new Parcelable.Creator<StationRequest>() {
        @Override
        public StationRequest createFromParcel(Parcel source) {
            return new StationRequest(source);
        }

        @Override
        public StationRequest[] newArray(int size) {
            return new StationRequest[size];
        }
    };
}
