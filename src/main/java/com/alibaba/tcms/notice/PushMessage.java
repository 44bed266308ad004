package com.alibaba.tcms.notice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * 推送下来的通知消息
 */
public class PushMessage implements Parcelable {

    public String appId;
    public long msgId;
    public int ack;
    public String eventId;
    public String title;
    public String content;
    public String action;
    public String iconUrl;
    public long notifyTime;
    public boolean needVibrate;
    public boolean needRing;
    public boolean needBadger;
    public int notifyId;
    public int smallIconId;
    public int largeIconId;
    public int ticketIconId;
    public int soundId;
    public String soundUriStr;
    public HashMap<String, String> extra = new HashMap<String, String>();

    public PushMessage() {
    }

    @SuppressWarnings("unchecked")
    protected PushMessage(Parcel in) {
        appId = in.readString();
        msgId = in.readLong();
        ack = in.readInt();
        eventId = in.readString();
        title = in.readString();
        content = in.readString();
        action = in.readString();
        iconUrl = in.readString();
        notifyTime = in.readLong();
        needVibrate = in.readInt() != 0;
        needRing = in.readInt() != 0;
        needBadger = in.readInt() != 0;
        notifyId = in.readInt();
        smallIconId = in.readInt();
        largeIconId = in.readInt();
        ticketIconId = in.readInt();
        soundId = in.readInt();
        soundUriStr = in.readString();
        extra = (HashMap<String, String>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeLong(msgId);
        dest.writeInt(ack);
        dest.writeString(eventId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(action);
        dest.writeString(iconUrl);
        dest.writeLong(notifyTime);
        dest.writeInt(needVibrate ? 1 : 0);
        dest.writeInt(needRing ? 1 : 0);
        dest.writeInt(needBadger ? 1 : 0);
        dest.writeInt(notifyId);
        dest.writeInt(smallIconId);
        dest.writeInt(largeIconId);
        dest.writeInt(ticketIconId);
        dest.writeInt(soundId);
        dest.writeString(soundUriStr);
        dest.writeSerializable(extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
