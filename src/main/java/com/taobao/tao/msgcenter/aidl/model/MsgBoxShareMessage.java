/*
 * Describes a share message: the base fields plus five share strings. writeToParcel appends them
 * after the base six as title, content, picture URL, action URL and share type. CREATOR repeats
 * the base reads and then reads the five in that same order. Any change to the base layout or to
 * this order must be made on both sides.
 */
package com.taobao.tao.msgcenter.aidl.model;

import android.os.Parcel;

public class MsgBoxShareMessage extends MsgBoxBaseMessage {
    //分享类型
    public String messageShareType;
    // 分享标题
    public String messageShareTitle;
    // 分享文案
    public String messageShareContent;
    //分享图片链接
    public String messageSharePicUrl;
    //跳转链接
    public String messageShareActionUrl;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Share type is written last, although it is declared first; CREATOR reads it last too.
        dest.writeString(messageShareTitle);
        dest.writeString(messageShareContent);
        dest.writeString(messageSharePicUrl);
        dest.writeString(messageShareActionUrl);
        dest.writeString(messageShareType);
    }

    /**
     * Hides the base CREATOR so this class unparcels with all eleven strings, not just the first
     * six.
     */
    public static final Creator<MsgBoxShareMessage> CREATOR = new Creator<MsgBoxShareMessage>() {
        @Override
        public MsgBoxShareMessage createFromParcel(Parcel parcel) {
            MsgBoxShareMessage shareContent = new MsgBoxShareMessage();
            shareContent.messageId = parcel.readString();
            shareContent.messageType = parcel.readString();
            shareContent.messageDirection = parcel.readString();
            shareContent.messageSendTime = parcel.readString();
            shareContent.messageSenderName = parcel.readString();
            shareContent.messageSenderId = parcel.readString();
            // Positions seven to eleven follow writeToParcel; swapping two reads silently
            // exchanges their values.
            shareContent.messageShareTitle = parcel.readString();
            shareContent.messageShareContent = parcel.readString();
            shareContent.messageSharePicUrl = parcel.readString();
            shareContent.messageShareActionUrl = parcel.readString();
            shareContent.messageShareType = parcel.readString();
            return shareContent;
        }

        @Override
        public MsgBoxShareMessage[] newArray(int i) {
            return new MsgBoxShareMessage[i];
        }
    };
}
