/*
 * Carries the parameters of a list request as an MTOP data object that can be cloned and sent
 * through an Android Parcel. It has the same fields and parcel layout as DinamicListBottomRequest
 * and differs only in the endpoint name and version defaults. DinamicListBottomRequest's copy
 * constructor reads this class's public fields directly.
 */
package com.taobao.taolivehome.dinamic.business;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DinamicListRequest implements Parcelable, Cloneable, IMTOPDataObject {
    public long   s = 0;
    public long   n = 0;

    /**
     * These private settings are written to the Parcel first, so a receiver reads back the
     * sender's values rather than these defaults.
     */
    private   String API_NAME = "mtop.mediaplatform.live.videolist";
    private   String VERSION = "5.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    public String channelId;
    public String contentId;
    public String topFeedList;
    public String subContentId;
    public boolean haveOnlook;
    /**
     * After the no-argument constructor, version, queryAd and moduleIndex hold these defaults,
     * deviceLevel is 0 and the other strings are null.
     */
    public String version = "12";
    public int queryAd = 1;
    public int moduleIndex = 0;
    public int deviceLevel;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.API_NAME);
        dest.writeString(this.VERSION);
        dest.writeByte(NEED_ECODE ? (byte) 1 : (byte) 0);
        dest.writeByte(NEED_SESSION ? (byte) 1 : (byte) 0);
        // s and n follow the four settings; changing where any field is written needs the same
        // change in the Parcel constructor, or later reads pick up the wrong bytes.
        dest.writeLong(this.s);
        dest.writeLong(this.n);
        dest.writeString(this.contentId);
        dest.writeString(this.subContentId);
        dest.writeString(this.channelId);
        dest.writeString(this.topFeedList);
        dest.writeByte(this.haveOnlook ? (byte) 1 : (byte) 0);
        dest.writeInt(this.queryAd);
        dest.writeInt(this.moduleIndex);
        dest.writeInt(this.deviceLevel);
        dest.writeString(this.version);
    }

    public static final Creator<DinamicListRequest> CREATOR = new Creator<DinamicListRequest>() {
        @Override
        public DinamicListRequest createFromParcel(Parcel source) {
            return new DinamicListRequest(source);
        }

        @Override
        public DinamicListRequest[] newArray(int size) {
            return new DinamicListRequest[size];
        }
    };

    /**
     * Restores the fields in the exact order writeToParcel wrote them; CREATOR is the only caller
     * shown.
     */
    protected DinamicListRequest(Parcel in) {
        this.API_NAME = in.readString();
        this.VERSION = in.readString();
        this.NEED_ECODE = in.readByte() != 0;
        this.NEED_SESSION = in.readByte() != 0;
        this.s = in.readLong();
        this.n = in.readLong();
        this.contentId = in.readString();
        this.subContentId = in.readString();
        this.channelId = in.readString();
        this.topFeedList = in.readString();
        this.haveOnlook = in.readByte() != 0;
        this.queryAd = in.readInt();
        this.moduleIndex = in.readInt();
        this.deviceLevel = in.readInt();
        this.version = in.readString();
    }

    public DinamicListRequest() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
