/*
 * Holds one recommended item as eight strings (price text, picture link, nid, title, click link,
 * ad type, utLdArgs and ad mode) and copies them through a Parcel.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RecommendContent implements Parcelable, IMTOPDataObject {

    public String zkFinalPrice;
    public String pictUrl;
    public String nid;
    public String title;
    public String clickUrl;
    public String adType;
    public String utLdArgs;
    public String adMode;

    public static final Creator<RecommendContent> CREATOR = new Creator<RecommendContent>() {
        @Override
        public RecommendContent createFromParcel(Parcel in) {
            return new RecommendContent(in);
        }

        @Override
        public RecommendContent[] newArray(int size) {
            return new RecommendContent[size];
        }
    };

    public RecommendContent() {
    }

    /**
     * All eight fields are strings, so the Parcel keeps no per-field type check. The reads must
     * match writeToParcel exactly, or, for example, title would land in nid without any error.
     * Null strings round-trip as null, and the price stays as text with no parsing here.
     */
    protected RecommendContent(Parcel in) {
        zkFinalPrice = in.readString();
        pictUrl = in.readString();
        nid = in.readString();
        title = in.readString();
        clickUrl = in.readString();
        adType = in.readString();
        utLdArgs = in.readString();
        adMode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(zkFinalPrice);
        dest.writeString(pictUrl);
        dest.writeString(nid);
        dest.writeString(title);
        dest.writeString(clickUrl);
        dest.writeString(adType);
        dest.writeString(utLdArgs);
        dest.writeString(adMode);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
