/*
 * Holds two ReminderDTO values, BUBBLE and BOARD, and parcels them in that order. Each is written
 * with writeParcelable, so either may be null and is read back as null.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LsaExceptionService implements Parcelable,IMTOPDataObject {

    public ReminderDTO BUBBLE;
    public ReminderDTO BOARD;

    public LsaExceptionService() {
    }

    protected LsaExceptionService(Parcel in) {
        // BUBBLE must be read first because it is written first. Both reads use ReminderDTO's
        // class loader to find its creator.
        BUBBLE = in.readParcelable(ReminderDTO.class.getClassLoader());
        BOARD = in.readParcelable(ReminderDTO.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(BUBBLE, flags);
        dest.writeParcelable(BOARD, flags);
    }

    public static final Parcelable.Creator<LsaExceptionService> CREATOR = new Parcelable.Creator<LsaExceptionService>() {
        @Override
        public LsaExceptionService createFromParcel(Parcel in) {
            return new LsaExceptionService(in);
        }

        @Override
        public LsaExceptionService[] newArray(int size) {
            return new LsaExceptionService[size];
        }
    };
}
