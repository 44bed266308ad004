/*
 * Holds one mentioned group member as a user id plus group nickname, and moves it between
 * components by Parcel or Java serialization; CREATOR rebuilds instances through the Parcel
 * constructor.
 */
package com.alibaba.mobileim.xplugin.tribe;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mobileim.channel.util.AccountUtils;

import java.io.Serializable;

public class TribeAtMember implements Parcelable, Serializable {
    private String userId;
    private String tribeNick;

    public TribeAtMember() {
    }

    public TribeAtMember(String userId, String userNick) {
        this.userId = userId;
        tribeNick = userNick;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The two-argument constructor stores userId exactly as passed, while this setter stores the
     * result of AccountUtils.tbIdToHupanId, so the two ways of setting the id do not run the same
     * code.
     */
    public void setUserId(String userId) {
        this.userId = AccountUtils.tbIdToHupanId(userId);
    }

    public String getTribeNick() {
        return tribeNick;
    }

    public void setTribeNick(String tribeNick) {
        this.tribeNick = tribeNick;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.tribeNick);
    }

    /**
     * Reads must follow the order writeToParcel writes: userId first, then tribeNick; swapping
     * them on either side would put each value into the other field.
     */
    protected TribeAtMember(Parcel in) {
        this.userId = in.readString();
        this.tribeNick = in.readString();
    }

    public static final Parcelable.Creator<TribeAtMember> CREATOR = new Parcelable.Creator<TribeAtMember>() {
        @Override
        public TribeAtMember createFromParcel(Parcel source) {
            return new TribeAtMember(source);
        }

        @Override
        public TribeAtMember[] newArray(int size) {
            return new TribeAtMember[size];
        }
    };
}
