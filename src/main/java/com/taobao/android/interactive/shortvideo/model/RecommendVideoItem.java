/*
 * Parcelable record for one recommended short video: ids, size, URLs, a visited flag, and tracking
 * and detail parameters. writeToParcel and the Parcel constructor walk the same thirteen fields in
 * the same order, because a Parcel is read by position. Adding, removing or reordering a field on
 * one side only would shift every later read. The protected Parcel constructor is reached through
 * CREATOR.
 */
package com.taobao.android.interactive.shortvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.ModuleInitializer;

public class RecommendVideoItem implements Parcelable,IMTOPDataObject{
    public long feedId;
    public long mediaId;
    public String type;
    public long videoId;
    public String videoUrl;
    public int height;
    public int width;
    public long interactiveId;
    public String videoDetailForwardUrl;
    public long id;
    //是否已看过
    public boolean visit;
    public String trackInfo;
    //视频详情透传参数
    public String detailParameters = "";

    static {
        ModuleInitializer.init(1923522632);
        ModuleInitializer.init(-350052935);
        ModuleInitializer.init(1630535278);
    }

    public RecommendVideoItem(){}

    protected RecommendVideoItem(Parcel in) {
        feedId = in.readLong();
        mediaId = in.readLong();
        type = in.readString();
        videoId = in.readLong();
        videoUrl = in.readString();
        height = in.readInt();
        width = in.readInt();
        interactiveId = in.readLong();
        videoDetailForwardUrl = in.readString();
        id = in.readLong();
        // The boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        visit = in.readByte() != 0;
        trackInfo = in.readString();
        // If null was written, this reads back null even though a freshly constructed item starts
        // with the empty string.
        detailParameters = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(feedId);
        dest.writeLong(mediaId);
        dest.writeString(type);
        dest.writeLong(videoId);
        dest.writeString(videoUrl);
        dest.writeInt(height);
        dest.writeInt(width);
        dest.writeLong(interactiveId);
        dest.writeString(videoDetailForwardUrl);
        dest.writeLong(id);
        dest.writeByte((byte) (visit ? 1 : 0));
        dest.writeString(trackInfo);
        dest.writeString(detailParameters);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RecommendVideoItem> CREATOR = new Parcelable.Creator<RecommendVideoItem>(){
        @Override
        public RecommendVideoItem createFromParcel(Parcel source){
            return new RecommendVideoItem(source);
        }
        @Override
        public RecommendVideoItem[] newArray(int size){
            return new RecommendVideoItem[size];
        }
    };
}
