/*
 * Carries a location result between components as a Parcelable. writeToParcel writes the fields in
 * a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in the same
 * order. Altitude, timestamp and error code are boxed so they can be absent; they go through
 * writeValue and readValue, which keep a null. The strings go through writeString and readString,
 * which also carry null.
 */
package com.ali.adapt.api.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A location that the location service found: its regions, coordinates in degrees, altitude in
 * metres, address, time, whether it succeeded and its error code. It travels in bundles as a
 * Parcelable; created from a null parcel it starts empty.
 */
public class AliLocationDTO implements Parcelable {
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    private String areaCode;
    private String areaName;
    /**
     * Primitive doubles, so there is no absent value; both stay 0.0 until set.
     */
    private double longitude;
    private double latitude;
    /**
     * May be null; writeValue and readValue carry the null across.
     */
    private Integer altitude;
    private String address;
    private Long timeStamp;
    /**
     * Set with setIsNavSuccess and read with isNavSuccess.
     */
    private boolean isNavSuccess;
    private Integer errorCode;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on only one side shifts every later read.
     */
    public AliLocationDTO(Parcel in) {
        if (in == null) {
            // All fields keep their defaults here: null objects, 0.0 coordinates and false for
            // isNavSuccess.
            return;
        }
        provinceCode = in.readString();
        provinceName = in.readString();
        cityCode = in.readString();
        cityName = in.readString();
        areaCode = in.readString();
        areaName = in.readString();
        longitude = in.readDouble();
        latitude = in.readDouble();
        // The cast keeps a null written by writeValue as null, so a missing altitude stays
        // missing.
        altitude = (Integer) in.readValue(Integer.class.getClassLoader());
        address = in.readString();
        timeStamp = (Long) in.readValue(Long.class.getClassLoader());
        // The boolean travels as one byte, and any nonzero byte reads as true.
        isNavSuccess = in.readByte() != 0;
        errorCode = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public Integer getAltitude() {
        return altitude;
    }

    public void setAltitude(Integer altitude) {
        this.altitude = altitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isNavSuccess() {
        return isNavSuccess;
    }

    public void setIsNavSuccess(boolean isNavSuccess) {
        this.isNavSuccess = isNavSuccess;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * None of the fields is a file descriptor, so no content flags are set.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not read. The write order here must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(provinceCode);
        dest.writeString(provinceName);
        dest.writeString(cityCode);
        dest.writeString(cityName);
        dest.writeString(areaCode);
        dest.writeString(areaName);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeValue(altitude);
        dest.writeString(address);
        dest.writeValue(timeStamp);
        // true is written as 1 and false as 0, matching the != 0 test on read.
        dest.writeByte((byte) (isNavSuccess ? 1 : 0));
        dest.writeValue(errorCode);
    }

    /**
     * Parcelable requires a static field named CREATOR. The platform calls createFromParcel to
     * rebuild an instance from a parcel.
     */
    public static final Creator<AliLocationDTO> CREATOR = new Creator<AliLocationDTO>() {
        @Override
        public AliLocationDTO createFromParcel(Parcel in) {
            return new AliLocationDTO(in);
        }

        @Override
        public AliLocationDTO[] newArray(int size) {
            // An array of the given size holding only nulls.
            return new AliLocationDTO[size];
        }
    };
}
