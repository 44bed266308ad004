/*
 * Ad bean for a banner showing a message, an underlined text, an icon and a jump link, and it can
 * be sent as a Parcel. The parent's fields are written first, then the four strings in a fixed
 * order, and the reading constructor must mirror that order.
 */
package com.taobao.milavan.logistic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.velrinix.wrieless.advertisenment.api.response.model.BaseAdsBean;

import tb.ComponentRegistry;

public class LogisticDetailCardSourceBannerEntity extends BaseAdsBean implements Parcelable {
    static {
        ComponentRegistry.register(819740758);
        ComponentRegistry.register(1630535278);
    }

    /**
     * 消息描述
     */
    public String text;
    /**
     * 下划线标记
     */
    public String lightText;
    /**
     * 图标
     */
    public String iconUrl;
    /**
     * 点击跳转的链接
     */
    public String jumpUrl;

    public LogisticDetailCardSourceBannerEntity() {
    }

    /**
     * Reads the parent fields, then text, lightText, iconUrl and jumpUrl, matching writeToParcel.
     * All four are strings, so a swapped read would silently swap values instead of failing.
     */
    protected LogisticDetailCardSourceBannerEntity(Parcel in) {
        super(in);
        text = in.readString();
        lightText = in.readString();
        iconUrl = in.readString();
        jumpUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(text);
        dest.writeString(lightText);
        dest.writeString(iconUrl);
        dest.writeString(jumpUrl);
    }

    /**
     * Parcel uses this creator to rebuild single banners and to size arrays of them.
     */
    public static final Creator<LogisticDetailCardSourceBannerEntity> CREATOR = new Creator<LogisticDetailCardSourceBannerEntity>() {
        @Override
        public LogisticDetailCardSourceBannerEntity createFromParcel(Parcel in) {
            return new LogisticDetailCardSourceBannerEntity(in);
        }

        @Override
        public LogisticDetailCardSourceBannerEntity[] newArray(int size) {
            return new LogisticDetailCardSourceBannerEntity[size];
        }
    };
}
