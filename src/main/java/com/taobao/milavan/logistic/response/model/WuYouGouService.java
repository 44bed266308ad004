/*
 * Holds a list of service icons plus four strings and copies them across a Parcel. The list goes
 * first through writeTypedList, with each icon written by WuYouGouServiceIcon's own writeToParcel,
 * and the strings follow.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class WuYouGouService implements Parcelable, IMTOPDataObject {
    public List<WuYouGouServiceIcon> serviceIconList;
    public String jumpUrl;
    public String helpUrl;
    public String serviceBubbleDesc;
    public String serviceBubbleUrl;


    public WuYouGouService() {
    }

    protected WuYouGouService(Parcel in) {
        // A null list written as -1 reads back as null; otherwise each icon is rebuilt with
        // WuYouGouServiceIcon.CREATOR.
        serviceIconList = in.createTypedArrayList(WuYouGouServiceIcon.CREATOR);
        jumpUrl = in.readString();
        helpUrl = in.readString();
        serviceBubbleDesc = in.readString();
        serviceBubbleUrl = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList stores no class names, so the reader must already know the element type;
        // an empty list is written as size 0 and reads back as an empty list.
        dest.writeTypedList(serviceIconList);
        dest.writeString(jumpUrl);
        dest.writeString(helpUrl);
        dest.writeString(serviceBubbleDesc);
        dest.writeString(serviceBubbleUrl);
    }

    public static final Creator<WuYouGouService> CREATOR = new Creator<WuYouGouService>() {
        @Override
        public WuYouGouService createFromParcel(Parcel in) {
            return new WuYouGouService(in);
        }

        @Override
        public WuYouGouService[] newArray(int size) {
            return new WuYouGouService[size];
        }
    };
}
