/*
 * A Parcelable holder for a map route, given as a list of LatLng points, and a distance kept as a
 * string, so both can travel inside an Intent or Bundle. writeToParcel writes the list and then
 * the string. The Parcel constructor, which CREATOR calls, reads them back in that same order.
 */
package com.taobao.cainiao.logistic.ui.view.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

import java.util.List;

import tb.ComponentRegistry;

public class LogisticDetailGaodeEntity implements Parcelable {
    public List<LatLng> polylineList;
    public String totalDistnce;

    static {
        ComponentRegistry.register(-1931948596);
        ComponentRegistry.register(1630535278);
    }

    public LogisticDetailGaodeEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor below reads fields in write order, so any new field must be added at the
        // same position in both places.
        dest.writeTypedList(this.polylineList);
        dest.writeString(this.totalDistnce);
    }

    protected LogisticDetailGaodeEntity(Parcel in) {
        this.polylineList = in.createTypedArrayList(LatLng.CREATOR);
        this.totalDistnce = in.readString();
    }

    public static final Creator<LogisticDetailGaodeEntity> CREATOR = new Creator<LogisticDetailGaodeEntity>() {
        @Override
        public LogisticDetailGaodeEntity createFromParcel(Parcel source) {
            return new LogisticDetailGaodeEntity(source);
        }

        @Override
        public LogisticDetailGaodeEntity[] newArray(int size) {
            return new LogisticDetailGaodeEntity[size];
        }
    };
}
