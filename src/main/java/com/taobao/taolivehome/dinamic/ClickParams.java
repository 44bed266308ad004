/*
 * Parcelable set of click-tracking values: a tracking name, a params string, template info and a
 * click URL. writeToParcel and the Parcel constructor must handle the four strings in the same
 * order. CREATOR sends framework unparcelling through that constructor.
 */
package com.taobao.taolivehome.dinamic;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ClickParams implements Parcelable, IMTOPDataObject {
    public String name;
    public String params;
    public String templateInfo;
    public String clickUrl;

    public ClickParams() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor; writeString accepts null, so unset fields come
        // back as null.
        dest.writeString(name);
        dest.writeString(params);
        dest.writeString(templateInfo);
        dest.writeString(clickUrl);
    }

    public ClickParams(Parcel source) {
        name = source.readString();
        params = source.readString();
        templateInfo = source.readString();
        clickUrl = source.readString();
    }

    /**
     * Required by Android to rebuild instances; its helper methods only call the Parcel
     * constructor or allocate the array.
     */
    public static final Parcelable.Creator<ClickParams> CREATOR = new Creator<ClickParams>() {
        @Override
        public ClickParams[] newArray(int size) {
            return buildArray(size);
        }

        @Override
        public ClickParams createFromParcel(Parcel source) {
            return buildFromParcel(source);
        }

        public ClickParams buildFromParcel(Parcel parcel){
            return new ClickParams(parcel);
        }

        public ClickParams[] buildArray(int count){
            return new ClickParams[count];
        }
    };
}
