/*
 * Gateway model for one point of a courier's real-time route, given as latitude and longitude in
 * degrees. LogisticCheckUtil.parse(RealTimePositionEntity) copies the two values into a
 * LogisticDetailLatLngEntity and drops the point when either coordinate is invalid.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * A point of a courier's real-time route, as the gateway gives it.
 */
public class RealTimePositionEntity implements Parcelable, IMTOPDataObject {

    /**
     * Both default to 0.0 when the gateway leaves them out, and that point is kept only if
     * ArcPathUtil.isValidCoordinate accepts 0.0.
     */
    public double latitude;
    public double longitude;

    public RealTimePositionEntity() {
    }

    /**
     * Latitude is read before longitude, matching writeToParcel. Swapping just one side would
     * mirror the point across the diagonal.
     */
    protected RealTimePositionEntity(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RealTimePositionEntity> CREATOR = new Creator<RealTimePositionEntity>() {
        @Override
        public RealTimePositionEntity createFromParcel(Parcel in) {
            return new RealTimePositionEntity(in);
        }

        @Override
        public RealTimePositionEntity[] newArray(int size) {
            return new RealTimePositionEntity[size];
        }
    };
}
