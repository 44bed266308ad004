/*
 * Carries one recommended ad item's display, click, tracking and template fields as plain strings,
 * and moves them through a Parcel. writeToParcel and the parcel constructor handle the same
 * fourteen fields in the same order. A field added to one must be added to the other at the same
 * position. writeToParcel does not call the superclass, so nothing inherited from BaseAdsBean is
 * written here.
 */
package com.velrinix.wrieless.advertisement.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.velrinix.wrieless.advertisenment.api.response.model.BaseAdsBean;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RecommendContent extends BaseAdsBean implements Parcelable, IMTOPDataObject {
    public String zkFinalPrice;
    public String pictUrl;
    public String nid;
    public String title;
    public String clickUrl;
    public String deleteCmd;
    public String adType;
    public String utLdArgs;
    public String adMode;
    /**
     * RecommendViewItem.setData uses dxName, dxUrl and dxVersion to choose this item's template.
     * When all three are non-empty, dxVersion is parsed with Long.valueOf, so it must then hold a
     * decimal integer or a NumberFormatException is thrown.
     */
    public String dxName;
    public String dxUrl;
    public String dxVersion;
    public String adUtArgs;
    public String catid;
    // not written to or read from the parcel
    public String feedbackURL;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are written as well: Parcel.writeString accepts null, and readString returns
        // it as null.
        dest.writeString(this.zkFinalPrice);
        dest.writeString(this.pictUrl);
        dest.writeString(this.nid);
        dest.writeString(this.title);
        dest.writeString(this.clickUrl);
        dest.writeString(this.deleteCmd);
        dest.writeString(this.adType);
        dest.writeString(this.utLdArgs);
        dest.writeString(this.adMode);
        dest.writeString(this.dxName);
        dest.writeString(this.dxUrl);
        dest.writeString(this.dxVersion);
        dest.writeString(this.adUtArgs);
        dest.writeString(this.catid);
    }

    public RecommendContent() {
    }

    /**
     * Reads in the write order above. A parcel written in another order or with fewer fields would
     * shift every later field.
     */
    protected RecommendContent(Parcel in) {
        this.zkFinalPrice = in.readString();
        this.pictUrl = in.readString();
        this.nid = in.readString();
        this.title = in.readString();
        this.clickUrl = in.readString();
        this.deleteCmd = in.readString();
        this.adType = in.readString();
        this.utLdArgs = in.readString();
        this.adMode = in.readString();
        this.dxName = in.readString();
        this.dxUrl = in.readString();
        this.dxVersion = in.readString();
        this.adUtArgs = in.readString();
        this.catid = in.readString();
    }

    public static final Creator<RecommendContent> CREATOR = new Creator<RecommendContent>() {
        @Override
        public RecommendContent createFromParcel(Parcel source) {
            return new RecommendContent(source);
        }

        @Override
        public RecommendContent[] newArray(int size) {
            return new RecommendContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
