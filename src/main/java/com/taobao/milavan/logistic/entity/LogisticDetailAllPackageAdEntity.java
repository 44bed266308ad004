/*
 * Ad bean with a link and tag text that can be passed between Android components as a Parcel. The
 * parent's fields go first, then linkUrl and tagText, and reading and writing must keep that same
 * order.
 */
package com.taobao.milavan.logistic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.velrinix.wrieless.advertisenment.api.response.model.BaseAdsBean;

import tb.ComponentRegistry;

public class LogisticDetailAllPackageAdEntity extends BaseAdsBean implements Parcelable {
    static {
        ComponentRegistry.register(-513175129);
        ComponentRegistry.register(1630535278);
    }

    /**
     * 链接
     */
    public String linkUrl;
    /**
     * 文案
     */
    public String tagText;

    public LogisticDetailAllPackageAdEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: parent fields, then linkUrl, then tagText.
     * Reordering either side would shift every later string into the wrong field.
     */
    protected LogisticDetailAllPackageAdEntity(Parcel in) {
        super(in);
        linkUrl = in.readString();
        tagText = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(linkUrl);
        dest.writeString(tagText);
    }

    /**
     * Lets Parcel rebuild instances through the protected constructor and create typed arrays of
     * this class.
     */
    public static final Creator<LogisticDetailAllPackageAdEntity> CREATOR = new Creator<LogisticDetailAllPackageAdEntity>() {
        @Override
        public LogisticDetailAllPackageAdEntity createFromParcel(Parcel in) {
            return new LogisticDetailAllPackageAdEntity(in);
        }

        @Override
        public LogisticDetailAllPackageAdEntity[] newArray(int size) {
            return new LogisticDetailAllPackageAdEntity[size];
        }
    };
}
