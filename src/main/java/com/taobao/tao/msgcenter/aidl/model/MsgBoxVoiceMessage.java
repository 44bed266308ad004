/*
 * Describes a voice message: the base fields plus messageVoiceUrl. writeToParcel appends the URL
 * after the six base strings. CREATOR reads those six in the base order and then the URL, so a
 * change to the base layout must also be made here.
 */
package com.taobao.tao.msgcenter.aidl.model;

import android.os.Parcel;

public class MsgBoxVoiceMessage extends MsgBoxBaseMessage {
    public String messageVoiceUrl;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields come first, so the voice URL always lands at position seven.
        super.writeToParcel(dest, flags);
        dest.writeString(messageVoiceUrl);
    }

    /**
     * This CREATOR hides the base one, so unparcelling this class keeps the voice URL.
     */
    public static final Creator<MsgBoxVoiceMessage> CREATOR = new Creator<MsgBoxVoiceMessage>() {
        @Override
        public MsgBoxVoiceMessage createFromParcel(Parcel parcel) {
            MsgBoxVoiceMessage shareContent = new MsgBoxVoiceMessage();
            shareContent.messageId = parcel.readString();
            shareContent.messageType = parcel.readString();
            shareContent.messageDirection = parcel.readString();
            shareContent.messageSendTime = parcel.readString();
            shareContent.messageSenderName = parcel.readString();
            shareContent.messageSenderId = parcel.readString();
            shareContent.messageVoiceUrl = parcel.readString();
            return shareContent;
        }

        @Override
        public MsgBoxVoiceMessage[] newArray(int i) {
            return new MsgBoxVoiceMessage[i];
        }
    };
}
