/*
 * Holds a tag's title, icon, url and a string map as an MTOP data object that can travel through
 * an Android Parcel; writeToParcel and the Parcel constructor must handle the strings in the same
 * order.
 */
package com.taobao.taolivehome.dinamic.livedos;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TagDo implements Parcelable, IMTOPDataObject {
    public String title;
    public String icon;
    public String url;
    public HashMap<String, String> extMap;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go out as title, icon, url, the exact order the Parcel constructor reads them
        // back; changing one side alone swaps field values.
        dest.writeString(this.title);
        dest.writeString(this.icon);
        dest.writeString(this.url);
    }

    public TagDo() {
    }

    public TagDo(Parcel in) {
        this.title = in.readString();
        this.icon = in.readString();
        this.url = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<TagDo> CREATOR = new Creator<TagDo>() {
        @Override
        public TagDo createFromParcel(Parcel source) {
            return new TagDo(source);
        }

        @Override
        public TagDo[] newArray(int size) {
            return new TagDo[size];
        }
    };
}
