/*
 * Parcelable pair of a booth id and a pit id. The pair is flattened as two longs, booth first, and
 * CREATOR rebuilds it through the protected constructor.
 */
package com.velrinix.wrieless.advertisenment.api.request.model;

import android.os.Parcel;
import android.os.Parcelable;

import tb.ComponentRegistry;

public class StationBooth implements Parcelable {

    /**
     * the booth id, 展位ID
     */
    public long boothId;

    /**
     * the pit id
     */
    public long pitId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor reads boothId first and pitId second. Both are plain longs, so swapping
        // the order on one side would silently exchange the two ids.
        dest.writeLong(this.boothId);
        dest.writeLong(this.pitId);
    }

    public StationBooth() {
    }

    protected StationBooth(Parcel in) {
        this.boothId = in.readLong();
        this.pitId = in.readLong();
    }

    static {
        // Same registration step as the other request models, run once at class initialisation.
        ComponentRegistry.register(1220861656);
        ComponentRegistry.register(1630535278);
    }

    public static final Parcelable.Creator<StationBooth> CREATOR = new Parcelable.Creator<StationBooth>() {
        @Override
        public StationBooth createFromParcel(Parcel source) {
            return new StationBooth(source);
        }

        @Override
        public StationBooth[] newArray(int size) {
            return new StationBooth[size];
        }
    };
}
