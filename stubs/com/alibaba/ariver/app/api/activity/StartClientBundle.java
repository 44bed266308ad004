// Stand-in for the mini app engine's start bundle (com.alibaba.ariver.app.api.activity.StartClientBundle): what the
// engine hands the mini app's screen in its intent (app id, start and scene parameters, the app's start token, by which
// the app manager finds it); called members only.
package com.alibaba.ariver.app.api.activity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class StartClientBundle implements Parcelable {
    public String appId;
    public Bundle startParams;
    public Bundle sceneParams;
    public long startToken;

    public StartClientBundle() {
    }

    protected StartClientBundle(Parcel in) {
        appId = in.readString();
        startParams = in.readBundle(getClass().getClassLoader());
        sceneParams = in.readBundle(getClass().getClassLoader());
        startToken = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeBundle(startParams);
        dest.writeBundle(sceneParams);
        dest.writeLong(startToken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StartClientBundle> CREATOR = new Creator<StartClientBundle>() {
        @Override
        public StartClientBundle createFromParcel(Parcel in) {
            return new StartClientBundle(in);
        }

        @Override
        public StartClientBundle[] newArray(int size) {
            return new StartClientBundle[size];
        }
    };
}
