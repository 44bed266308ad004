/*
 * Holds the data for one live entry, mostly as strings plus a list of QualitySelectItem stream
 * choices, and moves it through an Android Parcel. getLiveUrl chooses the URL to play by asking
 * getDefalutQualityIndex for an entry in liveUrlList. It prefers that entry's h265Url when it is
 * non-empty and AppConfig enables H.265, and otherwise takes its flvUrl. It falls back to liveUrl
 * when the list is null or empty. writeToParcel and the Parcel constructor share one fixed field
 * order.
 */
package com.taobao.taolivehome.dinamic.livedos;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.taobao.taolive.uikit.mtop.QualitySelectItem;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.AppConfig;

public class LiveDo implements Parcelable,IMTOPDataObject {
    public String id;
    public String praiseCount;
    public String title;
    public String coverImg;
    public String liveUrlHls;
    public String liveUrl;
    public String bizCode;
    public String liveChannelId;
    public String coverImg169;
    public String favorImg;
    public String viewCount;
    public List<QualitySelectItem> liveUrlList;
    public String landScape;
    public String roomStatus;
    public String liveColumnId;
    public String nativeFeedDetailUrl;
    public String tidbitsUrl;
    public boolean shownOnceFlg;
    public String location;
    public String overSeaBroadCaster;
    public String hasTag;
    public String isAd;
    /**
     * Example: with three quality entries, index 1 is chosen; if that second entry's h265Url is
     * empty, its flvUrl is returned even when H.265 is enabled.
     */
    public String getLiveUrl() {
        int qualityIndex = getDefalutQualityIndex();
        if (qualityIndex != -1) {
            // Both conditions are needed for the H.265 URL; TextUtils.isEmpty covers a null URL as
            // well as an empty one.
            if (!TextUtils.isEmpty(liveUrlList.get(qualityIndex).h265Url) && AppConfig.isH265Enabled()){
                return liveUrlList.get(qualityIndex).h265Url;
            }else {
                return liveUrlList.get(qualityIndex).flvUrl;
            }
        } else {
            return liveUrl;
        }
    }

    // first entry when only one quality exists, otherwise the second; -1 when there is none
    private int getDefalutQualityIndex() {
        if (liveUrlList != null && liveUrlList.size() > 0) {

            if (liveUrlList.size() == 1) {
                return 0;
            } else if (liveUrlList.size() >= 2) {
                return 1;
            }else {
                return -1;
            }
        } else {
            return -1;
        }
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is not the declaration order; the Parcel constructor reads in this same
        // order, so every field added here must be mirrored there at the same position.
        dest.writeString(this.bizCode);
        dest.writeString(this.coverImg);
        dest.writeString(this.coverImg169);
        dest.writeString(this.favorImg);
        dest.writeString(this.id);
        dest.writeString(this.liveChannelId);
        dest.writeString(this.landScape);
        dest.writeString(this.liveColumnId);
        dest.writeString(this.liveUrl);
        dest.writeString(this.liveUrlHls);
        dest.writeString(this.location);
        dest.writeString(this.nativeFeedDetailUrl);
        dest.writeString(this.viewCount);
        dest.writeString(this.title);
        dest.writeString(this.roomStatus);
        dest.writeString(this.overSeaBroadCaster);
        dest.writeString(this.praiseCount);
        dest.writeString(this.hasTag);
        // writeList writes each QualitySelectItem by its runtime type, so the elements must be
        // types Parcel can write; a null list is written as null and read back as null.
        dest.writeList(this.liveUrlList);

        // shownOnceFlg is carried as one byte, 1 or 0.
        dest.writeByte(this.shownOnceFlg ? (byte) 1 : (byte) 0);
        dest.writeString(this.isAd);
        dest.writeString(this.tidbitsUrl);
    }

    public LiveDo() {
    }

    public LiveDo(Parcel in) {
        this.bizCode = in.readString();
        this.coverImg = in.readString();
        this.coverImg169 = in.readString();
        this.favorImg = in.readString();
        this.id = in.readString();
        this.liveChannelId = in.readString();
        this.landScape = in.readString();
        this.liveColumnId = in.readString();
        this.liveUrl = in.readString();
        this.liveUrlHls = in.readString();
        this.location = in.readString();
        this.nativeFeedDetailUrl = in.readString();
        this.viewCount = in.readString();
        this.title = in.readString();
        this.roomStatus =in.readString();
        this.overSeaBroadCaster = in.readString();
        this.praiseCount = in.readString();
        this.hasTag = in.readString();
        // LiveDo's class loader is used to load the element classes when the list is rebuilt, and
        // the result is an ArrayList.
        this.liveUrlList = in.readArrayList(LiveDo.class.getClassLoader());

        this.shownOnceFlg = in.readByte() != 0;
        this.isAd = in.readString();
        this.tidbitsUrl = in.readString();
    }

    public static final Creator<LiveDo> CREATOR = new Creator<LiveDo>() {
        @Override
        public LiveDo createFromParcel(Parcel source) {
            return new LiveDo(source);
        }

        @Override
        public LiveDo[] newArray(int size) {
            return new LiveDo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
