/*
 * Carries one forwarding target, a private contact, group or chat room as given by contactType, as
 * a bean that crosses process or activity boundaries as a Parcelable. The getters and setters only
 * store values. writeToParcel and the Parcel constructor define the parcel form, and CREATOR
 * rebuilds instances from it. A Parcel carries no field names, so both sides must handle the same
 * fields in the same order.
 */
package com.taobao.tao.msgcenter;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ForwardingData implements Parcelable,IMTOPDataObject {

    private String name;
    private String nickName;
    private String headUrl;
    private String userId;
    //表中的 CCODE
    private String CcCode;

    private boolean isRecent;

    //联系人类型，用户，群，讨论组
    private int contactType = MessageBoxConstants.CONTACT_TYPE_PRIVATE;

    //更新时间
    private long updateTime;

    private String userType;

    private String phoneNum;
    private String TaoFriendName;

    /**
     * These are four spare string slots, parceled in order 1 to 4 after contactType.
     */
    private String AlternateFiled1;
    private String AlternateFiled2;
    private String AlternateFiled3;
    private String AlternateFiled4;

    /**
     * This constructor leaves every string null, isRecent false, updateTime 0 and contactType
     * private, so callers fill the object through setters.
     */
    public ForwardingData() {
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTaoFriendName() {
        return TaoFriendName;
    }

    public void setTaoFriendName(String taoFriendName) {
        TaoFriendName = taoFriendName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRecent() {
        return isRecent;
    }

    public void setIsRecent(boolean isRecent) {
        this.isRecent = isRecent;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public String getCcCode() {
        return CcCode;
    }

    public void setCcCode(String ccCode) {
        CcCode = ccCode;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getAlternateFiled4() {
        return AlternateFiled4;
    }

    public void setAlternateFiled4(String alternateFiled4) {
        AlternateFiled4 = alternateFiled4;
    }

    public String getAlternateFiled3() {
        return AlternateFiled3;
    }

    public void setAlternateFiled3(String alternateFiled3) {
        AlternateFiled3 = alternateFiled3;
    }

    public String getAlternateFiled2() {
        return AlternateFiled2;
    }

    public void setAlternateFiled2(String alternateFiled2) {
        AlternateFiled2 = alternateFiled2;
    }

    public String getAlternateFiled1() {
        return AlternateFiled1;
    }

    public void setAlternateFiled1(String alternateFiled1) {
        AlternateFiled1 = alternateFiled1;
    }

    /**
     * It returns 0 because only strings, a byte and an int are written, with no file descriptors
     * among them.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * It writes five strings, then the isRecent byte, three strings, the contactType int and the
     * four spare strings. updateTime is outside this form, so a copy read back holds 0 there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.nickName);
        dest.writeString(this.headUrl);
        dest.writeString(this.userId);
        dest.writeString(this.CcCode);
        // isRecent goes in as a byte, 1 for true and 0 for false. The reader treats any non-zero
        // byte as true.
        dest.writeByte(this.isRecent ? (byte) 1 : (byte) 0);
        dest.writeString(this.userType);
        dest.writeString(this.phoneNum);
        dest.writeString(this.TaoFriendName);
        dest.writeInt(this.contactType);
        dest.writeString(this.AlternateFiled1);
        dest.writeString(this.AlternateFiled2);
        dest.writeString(this.AlternateFiled3);
        dest.writeString(this.AlternateFiled4);
    }

    /**
     * It must read in exactly the order writeToParcel wrote. Adding or moving a field on one side
     * only shifts every later value, so for example a string would be read where contactType's int
     * was written.
     */
    protected ForwardingData(Parcel in) {
        this.name = in.readString();
        this.nickName = in.readString();
        this.headUrl = in.readString();
        this.userId = in.readString();
        this.CcCode = in.readString();
        this.isRecent = in.readByte() != 0;
        this.userType = in.readString();
        this.phoneNum = in.readString();
        this.TaoFriendName = in.readString();
        this.contactType = in.readInt();
        this.AlternateFiled1 = in.readString();
        this.AlternateFiled2 = in.readString();
        this.AlternateFiled3 = in.readString();
        this.AlternateFiled4 = in.readString();
    }

    /**
     * The platform looks this field up by the name CREATOR to rebuild instances, so it must stay
     * public, static and final under that name.
     */
    public static final Creator<ForwardingData> CREATOR = new Creator<ForwardingData>() {
        @Override
        public ForwardingData createFromParcel(Parcel source) {
            return new ForwardingData(source);
        }

        @Override
        public ForwardingData[] newArray(int size) {
            return new ForwardingData[size];
        }
    };
}
