/*
 * Ad data bean that adds many display and link strings plus coordinates to a base ad bean, and can
 * travel through Android Parcels and serve as an MTOP data object. The Parcel constructor lets the
 * base class read its part first, then reads this class's fields; writeToParcel mirrors it,
 * writing the base part and then the same fields in the same order. CREATOR rebuilds instances
 * through that constructor. Field order in these two methods differs from the declaration order;
 * only the two methods have to agree with each other.
 */
package com.taobao.milavan.service.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.velrinix.wrieless.advertisenment.api.response.model.BaseAdsBean;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.ComponentRegistry;

public class LdAdsInfoBean extends BaseAdsBean implements Parcelable, IMTOPDataObject {

    static {
        ComponentRegistry.register(-304925966);
        ComponentRegistry.register(-350052935);
        ComponentRegistry.register(1630535278);
    }

    public String clickUrl; //点击广告跳转地址
    public String logoUrl; //广告logoUrl链接
    public String title; //广告标题

    public String subTitle;
    public String hintIconUrl;
    public String tagText;
    public String bubbleLink;
    public String couponType;
    public String materialImg;
    public String materialAction;
    public String bannerAdsLogo;
    public String bannerLink;
    public String hangPic;
    public String hangLink;
    public String promptLogo;
    public String promptTitle;
    public String promptHighlight;

    public String promptLink;
    public String promptAdsLogo;
    public String surveyImageUrl;
    public String surveyTitle;
    public String surveyDesc;
    public String surveyLink;
    public String bkgImgUrl;
    public String bkgImgLinkUrl;
    public String buttonText;

    /**
     * lng and lat are primitives, so they default to 0.0, and are written as doubles between
     * linkUrl and logoImageUrl.
     */
    public double lng;
    public double lat;
    public String logoImageUrl;
    public String describeText;
    public String linkText;
    public String linkUrl;

    public LdAdsInfoBean() {
        super();
    }

    /**
     * Reads must follow writeToParcel exactly, since a Parcel is a plain sequence with no field
     * names; a swap would load one string into the wrong field or misalign the two doubles.
     * Example: title is the first string written after the base part, so it is the first one read
     * here.
     */
    protected LdAdsInfoBean(Parcel in) {
        // The base class reads its own fields first, matching super.writeToParcel running first on
        // the write side.
        super(in);
        this.title = in.readString();
        this.subTitle = in.readString();
        this.logoUrl = in.readString();
        this.clickUrl = in.readString();
        this.hintIconUrl = in.readString();
        this.tagText = in.readString();

        this.bubbleLink = in.readString();
        this.couponType = in.readString();
        this.materialImg = in.readString();
        this.materialAction = in.readString();
        this.bannerAdsLogo = in.readString();
        this.bannerLink = in.readString();
        this.hangPic = in.readString();
        this.hangLink = in.readString();

        this.promptLogo = in.readString();
        this.promptLink = in.readString();
        this.promptTitle = in.readString();
        this.promptHighlight = in.readString();
        this.promptAdsLogo = in.readString();
        this.surveyTitle = in.readString();
        this.surveyLink = in.readString();
        this.surveyDesc = in.readString();
        this.surveyImageUrl = in.readString();

        this.bkgImgLinkUrl = in.readString();
        this.bkgImgUrl = in.readString();
        this.buttonText = in.readString();
        this.linkUrl = in.readString();

        // The two doubles sit at the same spot as in writeToParcel, after linkUrl and before
        // logoImageUrl.
        this.lng = in.readDouble();
        this.lat = in.readDouble();
        this.logoImageUrl = in.readString();
        this.describeText = in.readString();
        this.linkText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first so that super(in) in the Parcel constructor reads them back before
        // this class's fields.
        super.writeToParcel(dest, flags);
        // Order is title, subTitle, logoUrl, clickUrl and on, not declaration order; a new field
        // must be added at the same position here and in the Parcel constructor.
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.logoUrl);
        dest.writeString(this.clickUrl);
        dest.writeString(this.hintIconUrl);
        dest.writeString(this.tagText);

        dest.writeString(this.bubbleLink);
        dest.writeString(this.couponType);
        dest.writeString(this.materialImg);
        dest.writeString(this.materialAction);
        dest.writeString(this.bannerAdsLogo);
        dest.writeString(this.bannerLink);
        dest.writeString(this.hangPic);
        dest.writeString(this.hangLink);

        dest.writeString(this.promptLogo);
        dest.writeString(this.promptLink);
        dest.writeString(this.promptTitle);
        dest.writeString(this.promptHighlight);
        dest.writeString(this.promptAdsLogo);
        dest.writeString(this.surveyTitle);
        dest.writeString(this.surveyLink);
        dest.writeString(this.surveyDesc);
        dest.writeString(this.surveyImageUrl);

        dest.writeString(this.bkgImgLinkUrl);
        dest.writeString(this.bkgImgUrl);
        dest.writeString(this.buttonText);
        dest.writeString(this.linkUrl);

        dest.writeDouble(this.lng);
        dest.writeDouble(this.lat);
        dest.writeString(this.logoImageUrl);
        dest.writeString(this.describeText);
        dest.writeString(this.linkText);
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled contents hold no file descriptors.
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR when unparcelling, so the name and
     * static modifier must stay.
     */
    public static final Creator<LdAdsInfoBean> CREATOR = new Creator<LdAdsInfoBean>() {
        @Override
        public LdAdsInfoBean createFromParcel(Parcel source) {
            // Delegates to parseParcel, which runs the Parcel constructor.
            return parseParcel(source);
        }

        @Override
        public LdAdsInfoBean[] newArray(int size) {
            // createArray returns an array of the requested size filled with nulls.
            return createArray(size);
        }

        public LdAdsInfoBean parseParcel(Parcel source) {
            return new LdAdsInfoBean(source);
        }

        public LdAdsInfoBean[] createArray(int size) {
            return new LdAdsInfoBean[size];
        }

    };
}
