/*
 * Stand-in for the Telescope monitor SDK's leak analysis result that ICallback hands across
 * processes: the leaked class's name, written to and read from a parcel.
 */
package com.ali.telescope.internal.plugins.memleak;

import android.os.Parcel;
import android.os.Parcelable;

public class LeakResult implements Parcelable {
    public String className;

    public LeakResult(String className) {
        this.className = className;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
    }

    public static final Creator<LeakResult> CREATOR = new Creator<LeakResult>() {
        @Override
        public LeakResult createFromParcel(Parcel source) {
            return new LeakResult(source.readString());
        }

        @Override
        public LeakResult[] newArray(int size) {
            return new LeakResult[size];
        }
    };
}
