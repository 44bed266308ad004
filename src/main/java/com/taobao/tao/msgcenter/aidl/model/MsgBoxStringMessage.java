/*
 * Describes a text message: the base fields plus messageTextContent. writeToParcel writes the text
 * after the six base strings. CREATOR reads the six base strings in the base order and then the
 * text, so a change to the base parcel layout must also be made here.
 */
package com.taobao.tao.msgcenter.aidl.model;

import android.os.Parcel;

public class MsgBoxStringMessage extends MsgBoxBaseMessage {

    public String messageTextContent;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Calling the base writer first puts the text at position seven, where CREATOR expects it.
        super.writeToParcel(dest, flags);
        dest.writeString(messageTextContent);
    }

    /**
     * Hides the base CREATOR so this class unparcels as a MsgBoxStringMessage with its text.
     */
    public static final Creator<MsgBoxStringMessage> CREATOR = new Creator<MsgBoxStringMessage>() {
        @Override
        public MsgBoxStringMessage createFromParcel(Parcel parcel) {
            MsgBoxStringMessage shareContent = new MsgBoxStringMessage();
            shareContent.messageId = parcel.readString();
            shareContent.messageType = parcel.readString();
            shareContent.messageDirection = parcel.readString();
            shareContent.messageSendTime = parcel.readString();
            shareContent.messageSenderName = parcel.readString();
            shareContent.messageSenderId = parcel.readString();
            // The seventh read; a wrong count of base reads before it would put a base field into
            // the text.
            shareContent.messageTextContent = parcel.readString();
            return shareContent;
        }

        @Override
        public MsgBoxStringMessage[] newArray(int i) {
            return new MsgBoxStringMessage[i];
        }
    };
}
