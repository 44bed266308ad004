/*
 * Stand-in for the maker's passive location SDK's location record
 * (com.taobao.passivelocation.aidl.LocationDTO): longitude and latitude as text, and whether the
 * navigation fix it comes from succeeded; it travels in broadcasts as a Parcelable.
 */
package com.taobao.passivelocation.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationDTO implements Parcelable {
    private String longitude;
    private String latitude;
    private boolean navSuccess;

    public LocationDTO() {
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public boolean isNavSuccess() {
        return navSuccess;
    }

    public void setNavSuccess(boolean navSuccess) {
        this.navSuccess = navSuccess;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeInt(navSuccess ? 1 : 0);
    }

    public static final Creator<LocationDTO> CREATOR = new Creator<LocationDTO>() {
        @Override
        public LocationDTO createFromParcel(Parcel in) {
            LocationDTO dto = new LocationDTO();
            dto.longitude = in.readString();
            dto.latitude = in.readString();
            dto.navSuccess = in.readInt() == 1;
            return dto;
        }

        @Override
        public LocationDTO[] newArray(int size) {
            return new LocationDTO[size];
        }
    };
}
