/*
 * Stand-in for the maker's passive location SDK's location record
 * (com.taobao.passivelocation.aidl.LocationDTO): longitude and latitude as text.
 */
package com.taobao.passivelocation.aidl;

public class LocationDTO {
    private String longitude;
    private String latitude;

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
}
