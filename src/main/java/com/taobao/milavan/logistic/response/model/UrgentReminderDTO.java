/*
 * Holds three memo strings and a nested LsaExceptionTags, and copies them across a Parcel. The
 * strings go first, then the tags through writeParcelable, and the constructor reads them back in
 * that order.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class UrgentReminderDTO implements Parcelable, IMTOPDataObject {
    public String memo;
    public String memoExt1;
    public String memoExt2;
    public LsaExceptionTags tags;


    public UrgentReminderDTO() {
    }

    protected UrgentReminderDTO(Parcel in) {
        memo = in.readString();
        memoExt1 = in.readString();
        memoExt2 = in.readString();
        // readParcelable loads the class named in the stream through this loader; tags written as
        // null come back as null.
        tags = in.readParcelable(LsaExceptionTags.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(memo);
        dest.writeString(memoExt1);
        dest.writeString(memoExt2);
        // Stores the class name of tags before its two flag bytes, so the reader can pick its
        // CREATOR.
        dest.writeParcelable(tags, flags);
    }

    public static final Creator<UrgentReminderDTO> CREATOR = new Creator<UrgentReminderDTO>() {
        @Override
        public UrgentReminderDTO createFromParcel(Parcel in) {
            return new UrgentReminderDTO(in);
        }

        @Override
        public UrgentReminderDTO[] newArray(int size) {
            return new UrgentReminderDTO[size];
        }
    };
}
