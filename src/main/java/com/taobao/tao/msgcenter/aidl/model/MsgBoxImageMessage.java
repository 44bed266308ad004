/*
 * Describes an image message: the base fields plus messageImageUrl. writeToParcel appends the URL
 * after the six base strings. CREATOR reads those six strings in the base order and then the URL,
 * so a change to the base layout must also be made here.
 */
package com.taobao.tao.msgcenter.aidl.model;

import android.os.Parcel;

public class MsgBoxImageMessage extends MsgBoxBaseMessage {
    public String messageImageUrl;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must come first, because CREATOR reads the URL only after all six of
        // them.
        super.writeToParcel(dest, flags);
        dest.writeString(messageImageUrl);
    }

    /**
     * This CREATOR hides the base one, so unparcelling this class yields a MsgBoxImageMessage that
     * includes the URL.
     */
    public static final Creator<MsgBoxImageMessage> CREATOR = new Creator<MsgBoxImageMessage>() {
        @Override
        public MsgBoxImageMessage createFromParcel(Parcel parcel) {
            MsgBoxImageMessage shareContent = new MsgBoxImageMessage();
            shareContent.messageId = parcel.readString();
            shareContent.messageType = parcel.readString();
            shareContent.messageDirection = parcel.readString();
            shareContent.messageSendTime = parcel.readString();
            shareContent.messageSenderName = parcel.readString();
            shareContent.messageSenderId = parcel.readString();
            shareContent.messageImageUrl = parcel.readString();
            return shareContent;
        }

        @Override
        public MsgBoxImageMessage[] newArray(int i) {
            return new MsgBoxImageMessage[i];
        }
    };
}
