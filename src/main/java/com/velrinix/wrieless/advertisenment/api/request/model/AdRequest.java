/*
 * Request model for an ad query that carries an app name, pit, scene and account ids, a condition
 * string and a page id between Android components as a Parcel. writeToParcel and the Parcel
 * constructor share one fixed field order, and CREATOR uses that order to rebuild the object.
 */
package com.velrinix.wrieless.advertisenment.api.request.model;

import android.os.Parcel;
import android.os.Parcelable;

import tb.ComponentRegistry;

public class AdRequest implements Parcelable {

    /**
     * app name
     */
    public String appName;

    /**
     * pit id
     */
    public long pit;

    /**
     * scene id
     */
    public long scene;

    /**
     * account id
     */
    public long account;

    /**
     * filter condition
     */
    public String condition;


    /**
     * the page id that ad belongs to
     */
    public String pageId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the protected constructor field by field, because strings and longs are read
        // back by position; reordering one side shifts every later value.
        dest.writeString(this.appName);
        dest.writeLong(this.pit);
        dest.writeLong(this.scene);
        dest.writeLong(this.account);
        dest.writeString(this.condition);
        dest.writeString(this.pageId);
    }

    public AdRequest() {
    }

    protected AdRequest(Parcel in) {
        this.appName = in.readString();
        this.pit = in.readLong();
        this.scene = in.readLong();
        this.account = in.readLong();
        this.condition = in.readString();
        this.pageId = in.readString();
    }

    static {
        // Runs once when the class is initialised and passes two fixed values to
        // ComponentRegistry.
        ComponentRegistry.register(-1445754698);
        ComponentRegistry.register(1630535278);
    }

    public static final Creator<AdRequest> CREATOR = new Creator<AdRequest>() {
        @Override
        public AdRequest createFromParcel(Parcel source) {
            return new AdRequest(source);
        }

        @Override
        public AdRequest[] newArray(int size) {
            return new AdRequest[size];
        }
    };
}
