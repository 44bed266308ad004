/*
 * Holds a URL, a nullable Integer type and two icon strings, and copies them across a Parcel. The
 * Integer is stored as a presence byte followed, only when present, by an int, and the constructor
 * reads that same layout.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TraceAbility implements Parcelable, IMTOPDataObject {
    public String taceabilityUrl;
    public Integer type;
    public String backgroundIcon;
    public String backgroundNewIcon2;

    public TraceAbility() {
    }

    protected TraceAbility(Parcel in) {
        taceabilityUrl = in.readString();
        // The marker byte tells whether type is present: 0 means null and no int follows, any
        // other value means an int comes next.
        if (in.readByte() == 0) {
            type = null;
        } else {
            type = in.readInt();
        }
        backgroundIcon = in.readString();
        backgroundNewIcon2 = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taceabilityUrl);
        // For type 5 this writes byte 1 then int 5; for null it writes only byte 0, so the reader
        // must not read an int in that case.
        if (type == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(type);
        }
        dest.writeString(backgroundIcon);
        dest.writeString(backgroundNewIcon2);
    }

    public static final Creator<TraceAbility> CREATOR = new Creator<TraceAbility>() {
        @Override
        public TraceAbility createFromParcel(Parcel in) {
            return new TraceAbility(in);
        }

        @Override
        public TraceAbility[] newArray(int size) {
            return new TraceAbility[size];
        }
    };
}
