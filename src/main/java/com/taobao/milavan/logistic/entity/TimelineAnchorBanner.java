/*
 * Parcelable holder of cpName, from, mailNo and to strings for a timeline banner. It has no parent
 * class, so the parcel carries only these four values, always in that order.
 */
package com.taobao.milavan.logistic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import tb.ComponentRegistry;

public class TimelineAnchorBanner implements Parcelable {
    static {
        ComponentRegistry.register(-1884528083);
        ComponentRegistry.register(1630535278);
    }

    public String cpName;
    public String from;
    public String mailNo;
    public String to;

    public TimelineAnchorBanner() {
    }

    /**
     * Reads in the same order writeToParcel writes. Because all four fields are strings, swapping
     * two reads would silently swap their values.
     */
    protected TimelineAnchorBanner(Parcel in) {
        cpName = in.readString();
        from = in.readString();
        mailNo = in.readString();
        to = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cpName);
        dest.writeString(from);
        dest.writeString(mailNo);
        dest.writeString(to);
    }

    /**
     * Parcel uses this creator to rebuild banners and to allocate arrays of them.
     */
    public static final Creator<TimelineAnchorBanner> CREATOR = new Creator<TimelineAnchorBanner>() {
        @Override
        public TimelineAnchorBanner createFromParcel(Parcel in) {
            return new TimelineAnchorBanner(in);
        }

        @Override
        public TimelineAnchorBanner[] newArray(int size) {
            return new TimelineAnchorBanner[size];
        }
    };
}
