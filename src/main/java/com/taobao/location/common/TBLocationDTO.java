/*
 * Holds one location result as public fields with a getter and setter for each, and moves it
 * across a Parcel. TBLocationClient fills the fields directly, through toDTO for a fix and failed
 * for an error. writeToParcel and CREATOR go through the same sixteen nullable fields in the same
 * order, followed by the success flag as an int. Because of that shared order, a field added or
 * moved must change in both methods at the same position.
 */
package com.taobao.location.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A location the location module found: coordinates in degrees (as text), accuracy and altitude
 * in metres, the address and its regions, when it was found, how (location type), the error code
 * and whether it succeeded. It travels between processes and in bundles as a Parcelable.
 */
public class TBLocationDTO implements Parcelable {

    /**
     * Coordinates are kept as text made with String.valueOf(double), for example "30.27".
     * TBLocationClient parses them back with Double.parseDouble before geocoding, so they must
     * stay decimal numbers.
     */
    public String longitude;
    public String latitude;
    /**
     * These are boxed so that they can be null, as in a failed location. toDTO fills them by
     * truncating the float metres, so 12.9 becomes 12.
     */
    public Integer accuracy;
    public Integer altitude;
    public String address;
    public String countryCode;
    public String countryName;
    public String provinceCode;
    public String provinceName;
    public String cityCode;
    public String cityName;
    public String areaCode;
    public String areaName;
    /**
     * Holds the fix time in epoch milliseconds from Location.getTime. A failed location leaves it
     * null, so any arithmetic on it needs a non-null value first.
     */
    public Long timeStamp;
    public Integer locationType;
    /**
     * TBLocationClient sets this to ERROR_NO_PROVIDER (1) or ERROR_TIMEOUT (2), and only together
     * with isNavSuccess false.
     */
    public Integer errorCode;
    /**
     * Being primitive, this defaults to false. getCacheLocation returns false even for a real fix,
     * and onLocationChanged sets it to true only when that cached fix is within the time limit.
     */
    public boolean isNavSuccess;

    /**
     * Leaves every field null and the flag false. createFromParcel depends on this constructor
     * before it reads each field back.
     */
    public TBLocationDTO() {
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

    public Integer getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(Integer accuracy) {
        this.accuracy = accuracy;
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

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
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

    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Integer getLocationType() {
        return locationType;
    }

    public void setLocationType(Integer locationType) {
        this.locationType = locationType;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isNavSuccess() {
        return isNavSuccess;
    }

    public void setNavSuccess(boolean navSuccess) {
        this.isNavSuccess = navSuccess;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written values carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before each value, so null and boxed numbers read back as
        // they were. The order of these writes is the contract with createFromParcel.
        dest.writeValue(longitude);
        dest.writeValue(latitude);
        dest.writeValue(accuracy);
        dest.writeValue(altitude);
        dest.writeValue(address);
        dest.writeValue(countryCode);
        dest.writeValue(countryName);
        dest.writeValue(provinceCode);
        dest.writeValue(provinceName);
        dest.writeValue(cityCode);
        dest.writeValue(cityName);
        dest.writeValue(areaCode);
        dest.writeValue(areaName);
        dest.writeValue(timeStamp);
        dest.writeValue(locationType);
        dest.writeValue(errorCode);
        // The flag is written as 1 or 0, and reading treats only 1 as true.
        dest.writeInt(isNavSuccess ? 1 : 0);
    }

    public static final Creator<TBLocationDTO> CREATOR = new Creator<TBLocationDTO>() {
        @Override
        public TBLocationDTO createFromParcel(Parcel in) {
            TBLocationDTO dto = new TBLocationDTO();
            // Every value here is a String, Integer or Long, which readValue rebuilds without
            // needing this loader.
            ClassLoader cl = TBLocationDTO.class.getClassLoader();
            // The casts assume the writer's field order. A Parcel with another layout fails here
            // with ClassCastException.
            dto.longitude = (String) in.readValue(cl);
            dto.latitude = (String) in.readValue(cl);
            dto.accuracy = (Integer) in.readValue(cl);
            dto.altitude = (Integer) in.readValue(cl);
            dto.address = (String) in.readValue(cl);
            dto.countryCode = (String) in.readValue(cl);
            dto.countryName = (String) in.readValue(cl);
            dto.provinceCode = (String) in.readValue(cl);
            dto.provinceName = (String) in.readValue(cl);
            dto.cityCode = (String) in.readValue(cl);
            dto.cityName = (String) in.readValue(cl);
            dto.areaCode = (String) in.readValue(cl);
            dto.areaName = (String) in.readValue(cl);
            dto.timeStamp = (Long) in.readValue(cl);
            dto.locationType = (Integer) in.readValue(cl);
            dto.errorCode = (Integer) in.readValue(cl);
            dto.isNavSuccess = in.readInt() == 1;
            return dto;
        }

        @Override
        public TBLocationDTO[] newArray(int size) {
            // Returns an array of nulls, as the Creator contract asks for arrays.
            return new TBLocationDTO[size];
        }
    };
}
