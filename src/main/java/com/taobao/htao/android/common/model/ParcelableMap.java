/*
 * writeToParcel puts every entry into the Parcel with writeMap, and the Parcel constructor reads
 * them back into this map. CREATOR is the hook Android calls to rebuild the map.
 */
package com.taobao.htao.android.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * 可以放进 Intent 的 HashMap，用于页面间传递参数
 */
public class ParcelableMap<K, V> extends HashMap<K, V> implements Parcelable {

    public ParcelableMap() {
    }

    @SuppressWarnings("unchecked")
    protected ParcelableMap(Parcel in) {
        // Values must be types that Parcel.writeMap can marshal; anything else makes writing throw
        // a RuntimeException.
        in.readMap(this, getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(this);
    }

    /**
     * Always builds a plain ParcelableMap, so a subclass instance comes back as this base class.
     */
    public static final Creator<ParcelableMap> CREATOR = new Creator<ParcelableMap>() {
        @Override
        public ParcelableMap createFromParcel(Parcel in) {
            return new ParcelableMap(in);
        }

        @Override
        public ParcelableMap[] newArray(int size) {
            return new ParcelableMap[size];
        }
    };
}
