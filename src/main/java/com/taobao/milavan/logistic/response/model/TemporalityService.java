/*
 * Carries one description string and parcels it as that single string, so the read and write sides
 * stay in step.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TemporalityService implements Parcelable, IMTOPDataObject {
    public String desc;

    public TemporalityService() {
    }

    protected TemporalityService(Parcel in) {
        // A null desc round-trips as null, so callers that display it must handle that case.
        desc = in.readString();
    }

    public static final Creator<TemporalityService> CREATOR = new Creator<TemporalityService>() {
        @Override
        public TemporalityService createFromParcel(Parcel in) {
            return new TemporalityService(in);
        }

        @Override
        public TemporalityService[] newArray(int size) {
            return new TemporalityService[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be written after desc here and read after desc in the constructor.
        dest.writeString(desc);
    }
}
