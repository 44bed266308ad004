/*
 * Holds one phone address-book contact and moves it to and from a database row, using the same
 * column names for reading (setPhoneUserinfo from a Cursor) and writing (getContentValues). Short
 * names and full spellings are stored as single strings joined by "\r" and kept alongside their
 * split arrays. On load they are split back into arrays, while generatePhoneSpell instead derives
 * both forms from the display name. The first character and its English flag come from the first
 * short name, and several IContact getters return fixed null or zero values.
 */
package com.alibaba.mobileim.gingko.model.contact;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.text.TextUtils;

import com.alibaba.mobileim.lib.presenter.contact.IContact;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utils.YWSearchUtil;

public class WxPhoneContact implements IContact {
    private String userId; //联系人的Id
    private String contactName;
    private String md5Phone;//使用md5加密过的手机号码
    /**
     * Split form of shortPhoneName; the two are kept together so that search can use the array and
     * storage can use the joined string.
     */
    private String[] shortPhoneNames;
    private String shortPhoneName;
    private String phoneNameSpell;
    private String[] phoneNameSpells;
    private String avatar;
    private int type;
    private String phoneNum;
    /**
     * Starts empty rather than null and stays empty when a loaded row has no usable short name.
     */
    private String firstChar = "";
    private boolean isFirstCharEnglish;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        // A null id is stored as an empty string, while the other columns may be written as null.
        cv.put("contactId", userId == null ? "" : userId);
        cv.put("phoneContactsName", contactName);
        cv.put("phoneContactsMd5", md5Phone);
        cv.put("phoneContactsShortName", shortPhoneName);
        cv.put("phoneContactsFullName", phoneNameSpell);
        cv.put("phoneContactsAvatar", avatar);
        cv.put("phoneContactsType", type);
        cv.put("phoneContactsNumber", phoneNum);
        return cv;
    }

    /**
     * The cursor must already be positioned on a row; a null cursor leaves every field unchanged,
     * and columns are looked up by the same names getContentValues writes.
     */
    public void setPhoneUserinfo(Cursor c) {
        if (c == null) {
            return;
        }

        {
            userId = c.getString(c.getColumnIndex("contactId"));
            contactName = c.getString(c.getColumnIndex("phoneContactsName"));
            md5Phone = c.getString(c.getColumnIndex("phoneContactsMd5"));
            shortPhoneName = c.getString(c.getColumnIndex("phoneContactsShortName"));
            if (shortPhoneName != null) {
                // For example, "zs\rzhs" becomes ["zs", "zhs"], giving firstChar "z" and, if
                // IMUtil treats 'z' as English, isFirstCharEnglish true.
                shortPhoneNames = shortPhoneName.split("\r");
                if (shortPhoneNames.length > 0 && !TextUtils.isEmpty(shortPhoneNames[0])){
                    char firstApha = shortPhoneNames[0].charAt(0);
                    firstChar = String.valueOf(firstApha);
                    isFirstCharEnglish = IMUtil.isEnglishOnly(firstApha);
                }
            }
            phoneNameSpell = c.getString(c.getColumnIndex("phoneContactsFullName"));
            if (phoneNameSpell != null) {
                phoneNameSpells = phoneNameSpell.split("\r");
            }
            avatar = c.getString(c.getColumnIndex("phoneContactsAvatar"));
            type = c.getInt(c.getColumnIndex("phoneContactsType"));
            phoneNum = c.getString(c.getColumnIndex("phoneContactsNumber"));
        }
    }

    /**
     * Derives every spelling field from contactName, so setContactName must be called first; it
     * overwrites whatever a cursor load set.
     */
    public void generatePhoneSpell() {
        YWSearchUtil.YWSearchMaterial result = YWSearchUtil.generateSpellAndFirstChar(contactName, "\r");
        phoneNameSpells = result.nameSpells;
        phoneNameSpell = result.nameSpell;
        shortPhoneNames = result.shortNames;
        shortPhoneName = result.shortname;

        isFirstCharEnglish = result.isFirstCharEnglish;
        firstChar = result.firstChar;
        phoneNameSpells = result.nameSpells;
    }


    @Override
    public String getLid() {
        return userId;
    }

    @Override
    public String getSignatures() {
        return null;
    }

    @Override
    public String getShowName() {
        return contactName;
    }

    @Override
    public int getGender() {
        return 0;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    @Override
    public String getAvatarPath() {
        return avatar;
    }

    @Override
    public int getMsgRecFlag() {
        return 0;
    }

    public void setAvatarPath(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String getAppKey() {
        return null;
    }

    @Override
    public long getGroupId() {
        return 0;
    }

    /**
     * The contact's id is exposed through getLid, not here.
     */
    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String[] getShortPinyins() {
        return shortPhoneNames;
    }

    @Override
    public String[] getPinyins() {
        return phoneNameSpells;
    }

    @Override
    public String getMd5Phone() {
        return md5Phone;
    }

    public void setMd5Phone(String mMd5Phone) {
        this.md5Phone = mMd5Phone;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPhoneNum() {
        return phoneNum;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }


    @Override
    public String getFirstChar() {
        return firstChar;
    }

    @Override
    public boolean isFirstCharEnglish() {
        return isFirstCharEnglish;
    }

}
