/*
 * Models one contact entry that combines phone-book data, a linked account and display state for
 * an alphabetical list. Identity rests on userId, number and uniqueId. equals and hashCode key on
 * these fields. compareTo treats a match on them as a tie, then orders by a Pinyin comparison of
 * names and then by number. setData fills the shared fields from a RecentMember, so a recent entry
 * can be shown through the same type.
 */
package com.taobao.contacts.data.member;

import android.text.TextUtils;

import com.taobao.tao.msgcenter.pinyin.Pinyin;

import java.io.Serializable;

public class ContactMember implements Serializable, Comparable<ContactMember> {
    /**
     * The three ids start at -1 until a setter assigns one, and setData leaves all of them
     * untouched.
     */
    private int id = -1;
    private int recent_id = -1;
    private int contact_id = -1;

    private String name;
    private String number;
    private String sortKey;
    private boolean isTaoFriend = false;
    private boolean isSelected = false;
    private boolean isAlpha = false;
    private String seperateAlpha;
    private boolean isUnderAlpha = false;
    /**
     * This flag is held as a String rather than a boolean and starts as the text "false". setData
     * overwrites it with the RecentMember's taoFlag, which may be null.
     */
    private String taoFlag = "false";
    private String userId;
    private String userLogo = null;
    private String taoFriendName;

    /**
     * It is public with a getter but no setter, so it is only assigned directly. It is the last
     * key that equals, hashCode and compareTo try.
     */
    public String uniqueId;

    /**
     * contactType and recordNum start at 1 and timeStamp at -1, the same starting values
     * RecentMember uses for type, recordNum and timeStamp.
     */
    private int contactType = 1;
    private String ccode;
    private int recordNum = 1;
    private long timeStamp = -1;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getRecordNum() {
        return recordNum;
    }

    public void setRecordNum(int recordNum) {
        this.recordNum = recordNum;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRecentId() {
        return recent_id;
    }

    public void setRecentId(int recent_id) {
        this.recent_id = recent_id;
    }

    public int getContactId() {
        return contact_id;
    }

    public void setContactId(int contact_id) {
        this.contact_id = contact_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public boolean getIsTaoFriend() {
        return isTaoFriend;
    }

    public void setIsTaoFriend(boolean isTaoFriend) {
        this.isTaoFriend = isTaoFriend;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean getIsAlpha() {
        return isAlpha;
    }

    public void setIsAlpha(boolean isAlpha) {
        this.isAlpha = isAlpha;
    }

    public String getSeperateAlpha() {
        return seperateAlpha;
    }

    public void setSeperateAlpha(String seperateAlpha) {
        this.seperateAlpha = seperateAlpha;
    }

    public boolean getIsUnderAlpha() {
        return isUnderAlpha;
    }

    public void setIsUnderAlpha(boolean isUnderAlpha) {
        this.isUnderAlpha = isUnderAlpha;
    }

    public void setTaoFlag(String flag) {
        this.taoFlag = flag;
    }

    public String getTaoFlag() {
        return this.taoFlag;
    }

    public void setUserLogo(String url) {
        this.userLogo = url;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTaoFriendName() {
        return taoFriendName;
    }

    public void setTaoFriendName(String taoFriendName) {
        this.taoFriendName = taoFriendName;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public int hashCode() {
        // Because result starts at 1, the hash is 31 plus the chosen key's String hash. For
        // example, with an empty userId and a number of "123", it is 31 + "123".hashCode(). When
        // all three keys are empty or null, the hash is the constant 31.
        final int prime = 31;
        int result = 1;
        // the first non-empty of userId, number and uniqueId decides the hash
        if(!TextUtils.isEmpty(userId)) {
            result = prime * result + ((userId == null) ? 0 : userId.hashCode());
            return result;
        }

        if(!TextUtils.isEmpty(number)) {
            result = prime * result + ((number == null) ? 0 : number.hashCode());
            return result;
        }

        if(!TextUtils.isEmpty(uniqueId)) {
            result = prime * result + ((uniqueId == null) ? 0 : uniqueId.hashCode());
            return result;
        }

        return prime;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // This is an exact class match, so an instance of a subclass never equals a ContactMember.
        if (getClass() != obj.getClass())
            return false;

        ContactMember other = (ContactMember) obj;

        // A match on any one of the three keys is enough. Here each key is checked only for null,
        // not for emptiness as in hashCode. A key that is null on this object is skipped even if
        // it is also null on the other.
        if (this.userId != null && this.userId.equals(other.userId)) {
            return true;
        }

        if(this.number != null && this.number.equals(other.number)) {
            return true;
        }

        if(this.uniqueId != null && this.uniqueId.equals(other.uniqueId)) {
            return true;
        }

        return false;
    }

    /**
     * Returns 0 only for the same object, the same userId, the same number and name, or the same
     * uniqueId. Every other pair is ordered by name, and identical names by number.
     */
    @Override
    public int compareTo(ContactMember another) {
        if (this == another) {
            return 0;
        }
        if (this.userId != null && this.userId.equals(another.userId)) {
            return 0;
        }
        // Unlike equals, a shared number ties only when the names also match, so two different
        // names on one number still get an order.
        if (this.number != null && this.number.equals(another.number) && this.name != null && this.name.equals(another.name)) {
            return 0;
        }
        if (this.uniqueId != null && this.uniqueId.equals(another.uniqueId)) {
            return 0;
        }

        // A true from pinyinCompare sorts this member after another. It is true both ways for
        // identical (or both empty) names, so those are ordered by number instead.
        if (TextUtils.equals(getName(), another.getName())
                || (TextUtils.isEmpty(getName()) && TextUtils.isEmpty(another.getName()))) {
            // String.valueOf turns a null number into the text "null", so two members with the
            // same name and no number compare as 0.
            return String.valueOf(number).compareTo(String.valueOf(another.number));
        }
        if (Pinyin.pinyinCompare(getName(), another.getName())) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Copies fields from a recent entry, mapping headUrl to userLogo, phone to number and type to
     * contactType. The ids, sortKey, the selection and alpha flags, uniqueId and timeStamp keep
     * their current values.
     */
    public void setData(RecentMember recentInfo){
        this.name = recentInfo.getName();
        this.userId = recentInfo.getUserId();
        this.userLogo = recentInfo.getHeadUrl();
        this.number = recentInfo.getPhone();
        this.taoFlag = recentInfo.getTaoFlag();
        this.isTaoFriend = recentInfo.isTaoFriend();
        this.taoFriendName = recentInfo.getTaoFriendName();
        this.contactType = recentInfo.getType();
        this.ccode = recentInfo.getCcode();
        this.recordNum = recentInfo.getRecordNum();
    }
}
