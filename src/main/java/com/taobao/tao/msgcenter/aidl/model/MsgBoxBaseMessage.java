/*
 * Holds the six string fields common to the text, image, voice and share message classes.
 * writeToParcel writes them in declaration order, and each subclass calls it first, then appends
 * its own fields. The subclasses' CREATORs repeat these six reads instead of calling this CREATOR,
 * so a change to this layout must be repeated in every subclass.
 */
package com.taobao.tao.msgcenter.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MsgBoxBaseMessage implements Parcelable, Serializable, IMTOPDataObject {
    public String messageId;
    public String messageType;
    public String messageDirection;
    public String messageSendTime;
    public String messageSenderName;
    public String messageSenderId;

    /**
     * Builds only a plain base message and reads only the six base fields; a subclass's extra
     * fields need that subclass's own CREATOR.
     */
    public static final Creator<MsgBoxBaseMessage> CREATOR = new Creator<MsgBoxBaseMessage>() {
        @Override
        public MsgBoxBaseMessage createFromParcel(Parcel parcel) {
            MsgBoxBaseMessage shareContent = new MsgBoxBaseMessage();
            shareContent.messageId = parcel.readString();
            shareContent.messageType = parcel.readString();
            shareContent.messageDirection = parcel.readString();
            shareContent.messageSendTime = parcel.readString();
            shareContent.messageSenderName = parcel.readString();
            shareContent.messageSenderId = parcel.readString();
            return shareContent;
        }

        @Override
        public MsgBoxBaseMessage[] newArray(int i) {
            return new MsgBoxBaseMessage[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageId);
        dest.writeString(messageType);
        dest.writeString(messageDirection);
        dest.writeString(messageSendTime);
        dest.writeString(messageSenderName);
        dest.writeString(messageSenderId);
    }
}
