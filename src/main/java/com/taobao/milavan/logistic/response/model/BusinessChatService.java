/*
 * Parcelable and MTOP data type for a package's chat service. It declares no fields, so
 * writeToParcel writes nothing and the Parcel constructor reads nothing back. Any field that is
 * added must be written and read in the same order in both places.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The chat-with-the-business service of a package, as the gateway gives it.
 */
public class BusinessChatService implements Parcelable, IMTOPDataObject {

    public BusinessChatService() {
    }

    /**
     * Reads nothing, which matches the empty writeToParcel.
     */
    protected BusinessChatService(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform uses CREATOR to rebuild instances and arrays from a Parcel; the field must stay
     * public, static and named exactly CREATOR.
     */
    public static final Creator<BusinessChatService> CREATOR = new Creator<BusinessChatService>() {
        @Override
        public BusinessChatService createFromParcel(Parcel in) {
            return new BusinessChatService(in);
        }

        @Override
        public BusinessChatService[] newArray(int size) {
            return new BusinessChatService[size];
        }
    };
}
