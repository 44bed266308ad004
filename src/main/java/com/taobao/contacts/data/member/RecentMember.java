/*
 * Holds one recently contacted person: where the entry came from, a time stamp, and optional
 * share-channel and sub-type data. compareTo sorts entries for display. clearDate returns every
 * field to its declared starting value, and setData copies all fields from another instance, so
 * one object can be reset and refilled in place. ContactMember.setData reads these getters to copy
 * a recent entry into a contact.
 */
package com.taobao.contacts.data.member;

import android.support.annotation.Nullable;

public class RecentMember implements Comparable<RecentMember> {
    private String name = null;
    private String userId = null;
    private String headUrl = null;
    private long timeStamp = -1;

    /**
     * The default is CONTACTS. compareTo calls equals on this field, so setting it to null makes
     * comparison throw a NullPointerException.
     */
    private RecentSourceType sourceType = RecentSourceType.CONTACTS;

    private String phone = null;
    private String taoFlag = null;
    private boolean taoFriend;
    private String taoFriendName = null;

    private int type = 1;

    private String ccode = null;

    private int recordNum = 1;

    /**
     * This is a plain int rather than a ShareChannelType, and the enum's getValue gives the
     * matching number. The default 0, which clearDate also restores, is not among the enum's
     * values.
     */
    private int shareChannel;

    /**
     * Only the value "14" affects ordering, in compareTo. getBizSubType is marked Nullable because
     * the field stays null until it is set.
     */
    private String bizSubType;

    public int getShareChannel() {
        return shareChannel;
    }

    public void setShareChannel(int shareChannel) {
        this.shareChannel = shareChannel;
    }

    public int getRecordNum() {
        return recordNum;
    }

    public void setRecordNum(int recordNum) {
        this.recordNum = recordNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public RecentSourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(RecentSourceType sourceType) {
        this.sourceType = sourceType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTaoFlag() {
        return taoFlag;
    }

    public void setTaoFlag(String taoFlag) {
        this.taoFlag = taoFlag;
    }

    public boolean isTaoFriend() {
        return taoFriend;
    }

    public void setTaoFriend(boolean taoFriend) {
        this.taoFriend = taoFriend;
    }

    public String getTaoFriendName() {
        return taoFriendName;
    }

    public void setTaoFriendName(String taoFriendName) {
        this.taoFriendName = taoFriendName;
    }

    @Nullable
    public String getBizSubType() {
        return bizSubType;
    }

    public void setBizSubType(String bizSubType) {
        this.bizSubType = bizSubType;
    }

    // bizSubType "14" first, then newer time stamps, then message box before contacts
    @Override
    public int compareTo(RecentMember another) {
        // Worked example: an entry with bizSubType "14" and timeStamp 5 sorts before one with no
        // sub type and timeStamp 9. Between two entries without "14", timeStamp 9 comes before 5.
        boolean isThis14 = getBizSubType() != null && getBizSubType().equals("14");
        boolean isAnother14 = another.getBizSubType() != null && another.getBizSubType().equals("14");
        if (isThis14 && !isAnother14) {
            return -1;
        } else if (!isThis14 && isAnother14) {
            return 1;
        } else if (getTimeStamp() > another.getTimeStamp()) {
            return -1;
        } else if (getTimeStamp() < another.getTimeStamp()) {
            return 1;
        }

        // This is reached only on equal time stamps, including both -1. A MESSAGE_BOX entry then
        // precedes a CONTACTS entry, and entries from the same source return 0.
        if (getSourceType().equals(RecentSourceType.CONTACTS)
                && another.getSourceType().equals(RecentSourceType.MESSAGE_BOX)) {
            return 1;
        } else if (getSourceType().equals(RecentSourceType.MESSAGE_BOX)
                && another.getSourceType().equals(RecentSourceType.CONTACTS)) {
            return -1;
        }

        return 0;
    }

    /**
     * Resets all fourteen fields to the values their declarations give, so a cleared instance
     * compares and copies like a new one.
     */
    public void clearDate() {
        this.name = null;
        this.userId = null;
        this.headUrl = null;
        this.timeStamp = -1;
        this.sourceType = RecentSourceType.CONTACTS;
        this.phone = null;
        this.taoFlag = null;
        this.taoFriend = false;
        this.taoFriendName = null;
        this.type = 1;
        this.ccode = null;
        this.recordNum = 1;
        this.bizSubType = null;
        this.shareChannel = 0;
    }

    /**
     * Copies all fourteen fields from recentInfo, the mirror of clearDate, and recentInfo must be
     * non-null. ContactMember.setData copies only part of this set.
     */
    public void setData(RecentMember recentInfo){
        this.name = recentInfo.getName();
        this.userId = recentInfo.getUserId();
        this.headUrl = recentInfo.getHeadUrl();
        this.timeStamp = recentInfo.getTimeStamp();
        this.sourceType = recentInfo.getSourceType();
        this.phone = recentInfo.getPhone();
        this.taoFlag = recentInfo.getTaoFlag();
        this.taoFriend = recentInfo.isTaoFriend();
        this.taoFriendName = recentInfo.getTaoFriendName();
        this.type = recentInfo.getType();
        this.ccode = recentInfo.getCcode();
        this.recordNum = recentInfo.getRecordNum();
        this.bizSubType = recentInfo.getBizSubType();
        this.shareChannel = recentInfo.getShareChannel();
    }

    /**
     * Maps each share channel to the int stored in shareChannel; getValue reads that number.
     */
    public static enum ShareChannelType {
        WEIXIN(1),
        ALIPAY(2),
        QQ(3),
        DINGTALK(4),
        MOMO(5),
        INVALID(99998),
        UNKNOW(99999);
        private int typeValue;
        ShareChannelType(int typeValue) {
            this.typeValue = typeValue;
        }

        public int getValue() {
            return typeValue;
        }

    }

    /**
     * These are the two possible origins of a recent entry; compareTo uses them to break ties.
     */
    public static enum RecentSourceType {
        CONTACTS, MESSAGE_BOX
    }
}
