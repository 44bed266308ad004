/*
 * A Parcelable record for one point on a logistics map: its coordinates, city name, whether it is
 * a detailed address, a progress fraction toward the next node, and a display string.
 * writeToParcel and the Parcel constructor must list the six fields in the same order, because a
 * Parcel carries no field names. CREATOR rebuilds instances from that stream.
 */
package com.taobao.cainiao.logistic.ui.view.entity;

import android.os.Parcel;
import android.os.Parcelable;

import tb.ComponentRegistry;

public class LogisticDetailLatLngEntity implements Parcelable{

    public double cityLat;
    public double cityLng;
    public String cityName;
    public boolean isDetailAddress;
    public double nextNodePercent;
    public String display;

    static {
        ComponentRegistry.register(2062941878);
        ComponentRegistry.register(1630535278);
    }

    public LogisticDetailLatLngEntity() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.cityLat);
        dest.writeDouble(this.cityLng);
        dest.writeString(this.cityName);
        // Parcel has no boolean writer in this code, so the flag goes out as one byte, 1 or 0, and
        // the constructor turns any non-zero byte back into true.
        dest.writeByte(this.isDetailAddress ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.nextNodePercent);
        dest.writeString(this.display);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; a mismatch would silently shift
     * every later value.
     */
    protected LogisticDetailLatLngEntity(Parcel in) {
        this.cityLat = in.readDouble();
        this.cityLng =in.readDouble();
        this.cityName = in.readString();
        this.isDetailAddress = in.readByte() != 0;
        this.nextNodePercent =in.readDouble();
        this.display = in.readString();
    }

    public static final Creator<LogisticDetailLatLngEntity> CREATOR = new Creator<LogisticDetailLatLngEntity>() {
        @Override
        public LogisticDetailLatLngEntity createFromParcel(Parcel source) {
            return new LogisticDetailLatLngEntity(source);
        }

        @Override
        public LogisticDetailLatLngEntity[] newArray(int size) {
            return new LogisticDetailLatLngEntity[size];
        }
    };
}
