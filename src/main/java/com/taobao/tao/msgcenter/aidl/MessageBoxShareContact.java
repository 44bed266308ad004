/*
 * Describes a contact that can be passed between processes as a Parcelable or stored through Java
 * serialization. writeToParcel writes ten fields, and CREATOR reads them back through the setters
 * in the same order. That order is userId, headUrl, nick, displayName, updateTime, contactType,
 * ccode, headIcon, shareChannel, bizSubType. recordNum and isFriend are not in the parcel, so a
 * copy read from a Parcel has 1 and true, whatever the sender held. Java serialization does keep
 * those two fields.
 */
package com.taobao.tao.msgcenter.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import java.io.Serializable;

public class MessageBoxShareContact implements Parcelable, Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized copies readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Each read must match the write at the same position. For example, the fifth value is a long,
     * so readLong must come fifth. A new field must be added to both lists at the same index.
     */
    public static final Parcelable.Creator<MessageBoxShareContact> CREATOR = new Parcelable.Creator<MessageBoxShareContact>() {
        @Override
        public MessageBoxShareContact createFromParcel(Parcel parcel) {
            MessageBoxShareContact shareContent = new MessageBoxShareContact();
            shareContent.setUserId(parcel.readString());
            shareContent.setHeadUrl(parcel.readString());
            shareContent.setNick(parcel.readString());
            shareContent.setDisplayName(parcel.readString());
            // updateTime is the only long in the layout, between the displayName and contactType
            // reads; shifting it would misalign every later field.
            shareContent.setUpdateTime(parcel.readLong());
            shareContent.setContactType(parcel.readInt());
            shareContent.setCcode(parcel.readString());
            shareContent.setHeadIcon(parcel.readInt());
            shareContent.setShareChannel(parcel.readInt());
            shareContent.setBizSubType(parcel.readString());
            return shareContent;
        }

        @Override
        public MessageBoxShareContact[] newArray(int i) {
            return new MessageBoxShareContact[i];
        }
    };
    /**
     * Starts at 1 and is not written to the parcel, so a copy rebuilt by CREATOR reports 1.
     */
    private int recordNum = 1;

    private long updateTime;
    //     用户id
    private String userId;
    //     头像地址
    private String headUrl;
    //     呢称
    private String nick;
    //     显示名称，可能是备注
    private String displayName;
    //     头像资源id
    private int headIcon;
    //     联系人类型
    private int contactType;
    //     客户端code
    private String ccode;

    /**
     * 分享标识
     */
    private int shareChannel;

    /**
     * Starts as true and is not parceled, so a received copy always reports true unless set again.
     */
    private boolean isFriend = true;

    /**
     * 联系人二级业务类型
     */
    private String bizSubType;

    public int getShareChannel() {
        return shareChannel;
    }

    public void setShareChannel(int shareChannel) {
        this.shareChannel = shareChannel;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    /**
     * 获取联系人类型
     */
    public int getContactType() {
        return contactType;
    }

    /**
     * 设置联系人类型
     */
    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    /**
     * 获取客户端code
     */
    public String getCcode() {
        return ccode;
    }

    /**
     * 设置客户端code
     */
    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    /**
     * 记录条数
     */
    public int getRecordNum() {
        return recordNum;
    }

    /**
     * 记录条数
     */
    public void setRecordNum(int recordNum) {
        this.recordNum = recordNum;
    }

    /**
     * 编辑时间
     */
    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * 设置编辑时间
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(int headIcon) {
        this.headIcon = headIcon;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns null when bizSubType was never set; writeString and readString carry null through a
     * Parcel as null.
     */
    @Nullable
    public String getBizSubType() {
        return bizSubType;
    }

    public void setBizSubType(String bizSubType) {
        this.bizSubType = bizSubType;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order here defines the wire layout that CREATOR reads; keep the two in step.
        parcel.writeString(userId);
        parcel.writeString(headUrl);
        parcel.writeString(nick);
        parcel.writeString(displayName);
        parcel.writeLong(updateTime);
        parcel.writeInt(contactType);
        parcel.writeString(ccode);
        parcel.writeInt(headIcon);
        parcel.writeInt(shareChannel);
        parcel.writeString(bizSubType);
    }
}
