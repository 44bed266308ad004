/*
 * Wraps a list of StationBooth entries so the whole list travels in one Parcel. It is written with
 * writeList and read back into a fresh ArrayList.
 */
package com.velrinix.wrieless.advertisenment.api.request.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import tb.ComponentRegistry;

public class StationOption implements Parcelable {

    public List<StationBooth> boothList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each element together with its class name, so the reading side has to
        // supply a class loader.
        dest.writeList(this.boothList);
    }

    public StationOption() {
    }

    protected StationOption(Parcel in) {
        this.boothList = new ArrayList<StationBooth>();
        // The list is created before reading so readList has a target, and StationBooth's class
        // loader lets the Parcel instantiate each entry by its written class name.
        in.readList(this.boothList, StationBooth.class.getClassLoader());
    }

    static {
        ComponentRegistry.register(-434753133);
        ComponentRegistry.register(1630535278);
    }

    public static final Parcelable.Creator<StationOption> CREATOR = new Parcelable.Creator<StationOption>() {
        @Override
        public StationOption createFromParcel(Parcel source) {
            return new StationOption(source);
        }

        @Override
        public StationOption[] newArray(int size) {
            return new StationOption[size];
        }
    };
}
