package com.taobao.passivelocation.domain;

/**
 * A location the passive location module gathered (longitude and latitude in degrees, null when
 * unknown), and the kinds of cell it is gathered from.
 */
public class LBSDTO {
    public static final Short CELL_TYPE_GSM = 1;
    public static final Short CELL_TYPE_CDMA = 2;

    private Double longitude;
    private Double latitude;

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }
}
