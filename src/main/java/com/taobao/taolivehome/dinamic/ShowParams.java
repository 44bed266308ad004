/*
 * Parcelable set of exposure-tracking values: a tracking name, a params string, template info and
 * an exposure URL. The four strings are written and read back in one fixed order, and CREATOR
 * rebuilds instances through the Parcel constructor.
 */
package com.taobao.taolivehome.dinamic;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ShowParams implements Parcelable, IMTOPDataObject {
    public String name;
    public String params;
    public String templateInfo;
    public String exposureUrl;

    public ShowParams() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any reordering here must be mirrored in the Parcel constructor, or fields are read into
        // the wrong slots.
        dest.writeString(name);
        dest.writeString(params);
        dest.writeString(templateInfo);
        dest.writeString(exposureUrl);
    }

    public ShowParams(Parcel source) {
        name = source.readString();
        params = source.readString();
        templateInfo = source.readString();
        exposureUrl = source.readString();
    }

    /**
     * Android uses this to unparcel; buildFromParcel and buildArray only call the constructor or
     * allocate the array.
     */
    public static final Parcelable.Creator<ShowParams> CREATOR = new Creator<ShowParams>() {
        @Override
        public ShowParams[] newArray(int size) {
            return buildArray(size);
        }

        @Override
        public ShowParams createFromParcel(Parcel source) {
            return buildFromParcel(source);
        }

        public ShowParams buildFromParcel(Parcel parcel){
            return new ShowParams(parcel);
        }

        public ShowParams[] buildArray(int count){
            return new ShowParams[count];
        }
    };
}
