/*
 * Ad bean for a survey slot, holding an image URL and a link, and it can be sent as a Parcel. The
 * parent's fields are parcelled first, then surveyImageUrl and surveyLink, and the constructor and
 * writeToParcel must keep that order.
 */
package com.taobao.milavan.logistic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.velrinix.wrieless.advertisenment.api.response.model.BaseAdsBean;

import tb.ComponentRegistry;

public class LogisticDetailNpsEntity extends BaseAdsBean implements Parcelable {
    static {
        ComponentRegistry.register(-1536283272);
        ComponentRegistry.register(1630535278);
    }

    /**
     * 调研广告位的图片url
     */
    public String surveyImageUrl;
    /**
     * 调研广告位的链接
     */
    public String surveyLink;

    public LogisticDetailNpsEntity() {
    }

    /**
     * Mirrors writeToParcel: the parent fields first, then surveyImageUrl, then surveyLink.
     * Changing one side alone would misplace the strings.
     */
    protected LogisticDetailNpsEntity(Parcel in) {
        super(in);
        surveyImageUrl = in.readString();
        surveyLink = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(surveyImageUrl);
        dest.writeString(surveyLink);
    }

    /**
     * Parcel calls this to rebuild entries through the protected constructor.
     */
    public static final Creator<LogisticDetailNpsEntity> CREATOR = new Creator<LogisticDetailNpsEntity>() {
        @Override
        public LogisticDetailNpsEntity createFromParcel(Parcel in) {
            return new LogisticDetailNpsEntity(in);
        }

        @Override
        public LogisticDetailNpsEntity[] newArray(int size) {
            return new LogisticDetailNpsEntity[size];
        }
    };
}
