/*
 * Notification data passed between components as a Parcelable: target package, the PushMessage, an
 * Intent and a Bundle, texts, icons, and sound, vibration and badge settings. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them. CREATOR lets
 * Android rebuild the object from a Parcel.
 */
package com.alibaba.tcms;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.tcms.notice.PushMessage;

/**
 * 交给 XPushMessageHandleService 展示的通知
 */
public class XPushNotifyMessage implements Parcelable {

    public String packageName;
    public PushMessage pushMessage;
    public Intent intent;
    public Bundle bundle;
    public String ticker;
    public String title;
    public String content;
    public String iconUrl;
    public int smallIconId;
    public int largeIconId;
    public boolean needSound;
    public String soundUri;
    public boolean needVibrate;
    public boolean needBadger;
    public int badgerCount;
    public int notifyId;

    public XPushNotifyMessage() {
    }

    protected XPushNotifyMessage(Parcel in) {
        // Read order must match writeToParcel field by field. Adding a field means adding it at
        // the same position in both, or every later value shifts.
        packageName = in.readString();
        // Nested Parcelables are read with their own class's loader so that their classes can be
        // found when unparceling.
        pushMessage = in.readParcelable(PushMessage.class.getClassLoader());
        intent = in.readParcelable(Intent.class.getClassLoader());
        bundle = in.readBundle(getClass().getClassLoader());
        ticker = in.readString();
        title = in.readString();
        content = in.readString();
        iconUrl = in.readString();
        smallIconId = in.readInt();
        largeIconId = in.readInt();
        // Booleans travel as ints, 1 for true and 0 for false; any nonzero value reads back as
        // true.
        needSound = in.readInt() != 0;
        soundUri = in.readString();
        needVibrate = in.readInt() != 0;
        needBadger = in.readInt() != 0;
        badgerCount = in.readInt();
        notifyId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeParcelable(pushMessage, flags);
        dest.writeParcelable(intent, flags);
        dest.writeBundle(bundle);
        dest.writeString(ticker);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(iconUrl);
        dest.writeInt(smallIconId);
        dest.writeInt(largeIconId);
        dest.writeInt(needSound ? 1 : 0);
        dest.writeString(soundUri);
        dest.writeInt(needVibrate ? 1 : 0);
        dest.writeInt(needBadger ? 1 : 0);
        dest.writeInt(badgerCount);
        dest.writeInt(notifyId);
    }

    @Override
    public int describeContents() {
        // 0 declares no special contents such as file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<XPushNotifyMessage> CREATOR = new Creator<XPushNotifyMessage>() {
        @Override
        public XPushNotifyMessage createFromParcel(Parcel in) {
            return new XPushNotifyMessage(in);
        }

        @Override
        public XPushNotifyMessage[] newArray(int size) {
            return new XPushNotifyMessage[size];
        }
    };
}
