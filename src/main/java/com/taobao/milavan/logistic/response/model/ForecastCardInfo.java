/*
 * Gateway model for a package's delivery forecast card: a title, a second title, link text, the
 * chosen type and the list of options. It travels between Android components as a Parcelable, with
 * the constructor reading the fields back in the order writeToParcel writes them.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.cainiao.logistic.response.model.ForecastCardOption;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The delivery forecast card of a package, as the gateway gives it.
 */
public class ForecastCardInfo implements Parcelable, IMTOPDataObject {
    public String title;
    public String secondTitle;
    /** The link's text that opens the choice of how the package is delivered. */
    public String linkName;
    /** The chosen option's type. */
    public String type;
    public List<ForecastCardOption> options;

    public ForecastCardInfo() {
    }

    /**
     * Reads in the order title, secondTitle, linkName, type, options, matching writeToParcel.
     * Reordering either side alone would put one field's string into another.
     */
    protected ForecastCardInfo(Parcel in) {
        title = in.readString();
        secondTitle = in.readString();
        linkName = in.readString();
        type = in.readString();
        // A null list written by writeTypedList comes back as null here, not as an empty list, so
        // callers must still check options for null.
        options = in.createTypedArrayList(ForecastCardOption.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(secondTitle);
        dest.writeString(linkName);
        dest.writeString(type);
        dest.writeTypedList(options);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ForecastCardInfo> CREATOR = new Creator<ForecastCardInfo>() {
        @Override
        public ForecastCardInfo createFromParcel(Parcel in) {
            return new ForecastCardInfo(in);
        }

        @Override
        public ForecastCardInfo[] newArray(int size) {
            return new ForecastCardInfo[size];
        }
    };
}
