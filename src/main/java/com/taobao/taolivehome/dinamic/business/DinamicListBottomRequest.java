/*
 * Holds the parameters of a list request as an MTOP data object that can be cloned and passed
 * through an Android Parcel. It can be built empty, rebuilt from a Parcel through CREATOR, or
 * filled from a DinamicListRequest. That copy takes the request's public fields but keeps this
 * class's own endpoint name and version. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, because a Parcel carries no field names.
 */
package com.taobao.taolivehome.dinamic.business;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DinamicListBottomRequest  implements Parcelable, Cloneable, IMTOPDataObject {
    public long   s = 0;
    public long   n = 0;

    /**
     * These four request settings are private, so the copy constructor leaves them at these
     * defaults, while the Parcel constructor overwrites them with whatever the sender wrote.
     */
    private   String API_NAME = "mtop.taobao.iliad.video.list.spare";
    private   String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    public String channelId;
    public String contentId;
    public String topFeedList;
    public String subContentId;
    public boolean haveOnlook;
    public String version = "12";
    public int queryAd = 1;
    public int moduleIndex = 0;
    public int deviceLevel;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies each field value, so the clone refers to the same String objects as
        // the original; the class implements Cloneable, so the declared exception is not raised
        // here.
        return super.clone();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: the four request settings, then s and n, the four ids, the flag, the three
        // ints, and version last; the Parcel constructor reads in exactly this sequence.
        dest.writeString(this.API_NAME);
        dest.writeString(this.VERSION);
        // Booleans go out as a single byte, 1 or 0, and are read back with readByte() != 0.
        dest.writeByte(NEED_ECODE ? (byte) 1 : (byte) 0);
        dest.writeByte(NEED_SESSION ? (byte) 1 : (byte) 0);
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

    public static final Creator<DinamicListBottomRequest> CREATOR = new Creator<DinamicListBottomRequest>() {
        @Override
        public DinamicListBottomRequest createFromParcel(Parcel source) {
            return new DinamicListBottomRequest(source);
        }

        @Override
        public DinamicListBottomRequest[] newArray(int size) {
            return new DinamicListBottomRequest[size];
        }
    };

    /**
     * Protected, so code outside the package and its subclasses goes through CREATOR.
     */
    protected DinamicListBottomRequest(Parcel in) {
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

    public DinamicListBottomRequest() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * All eleven public fields are copied by reference; a null argument throws
     * NullPointerException on the first field read.
     */
    public DinamicListBottomRequest(DinamicListRequest dinamicListRequest){
        this.s = dinamicListRequest.s;
        this.n = dinamicListRequest.n;
        this.contentId = dinamicListRequest.contentId;
        this.subContentId = dinamicListRequest.subContentId;
        this.channelId = dinamicListRequest.channelId;
        this.topFeedList = dinamicListRequest.topFeedList;
        this.haveOnlook = dinamicListRequest.haveOnlook;
        this.version = dinamicListRequest.version;
        this.queryAd = dinamicListRequest.queryAd;
        this.moduleIndex = dinamicListRequest.moduleIndex;
        this.deviceLevel = dinamicListRequest.deviceLevel;
    }
}
