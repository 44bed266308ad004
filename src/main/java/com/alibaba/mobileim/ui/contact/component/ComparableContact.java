/*
 * Wraps a contact's display name, user id, nickname, avatar and app key so contact lists can be
 * searched by pinyin and sorted. generateSpell derives the sort and search keys from the show
 * name, nickname and user id: the pinyin spellings, the short pinyins, the first character, and
 * whether that character is English or Chinese. compareTo orders contacts by those keys. Online
 * status and a checked flag are plain mutable fields used for list display.
 */
package com.alibaba.mobileim.ui.contact.component;

import com.alibaba.mobileim.contact.IYWContactWithOnlineInfo;
import com.alibaba.mobileim.contact.IYWDBContact;
import com.alibaba.mobileim.gingko.model.contact.ISearchable;
import com.alibaba.mobileim.utils.YWSearchUtil;

import java.text.Collator;

public class ComparableContact implements IYWContactWithOnlineInfo,
        IYWDBContact, ISearchable<String> ,Comparable<ComparableContact>{
    /**
     * Separator passed to YWSearchUtil when the search string is split into spellings.
     */
    public static final String SPELL_SPLIT = "\r";
    public static final String TAG = ComparableContact.class.getSimpleName();
    private String firstChar = "";
    private boolean isFirstCharEnglish;
    private boolean isFirstCharChinese;
    private String userid = "";
    private String appKey = "";
    private String avatarPath = "";
    /**
     * Stays null until generateSpell runs, as does nameSpells.
     */
    protected transient String[] shortNames;
    private String showName = "";
    private String[] nameSpells;
    private int status = 0;
    private final String dnick;

    public ComparableContact(String showName,String userid, String dnick, String avatarPath,String appKey ){
        this.showName = showName;
        this.userid = userid;
        this.avatarPath = avatarPath;
        this.appKey = appKey;
        this.dnick = dnick;
    }

    /**
     * Does not refresh the sort keys, so call generateSpell afterwards or compareTo keeps using
     * the first character derived from the old name.
     */
    public void setShowName(String showName) {
        this.showName = showName;
    }

    @Override
    public int compareTo(ComparableContact contact) {
        if (contact == null) {
            return -1;
        }
        boolean thisFirstIsEnglish = isFirstCharEnglish();
        boolean contactFirstIsEnglish = contact.isFirstCharEnglish();

        if (thisFirstIsEnglish) {
            if (!contactFirstIsEnglish) {
                return -1;
            }
        } else {
            if (contactFirstIsEnglish) {
                return 1;
            }
        }

        // Before generateSpell runs, firstChar is the empty string for every contact, so every
        // comparison falls through to the show names.
        String firstCharStr1 = getFirstChar();
        String firstCharStr2 = contact.getFirstChar();
        if (firstCharStr1 == null) {
            firstCharStr1 = "";
        }
        if (firstCharStr2 == null) {
            firstCharStr2 = "";
        }
        int ret = collator.compare(firstCharStr1, firstCharStr2);
        if (ret == 0) {
            if (getShowName() == null) {
                if(contact.getShowName() == null) {
                    return 0;
                } else {
                    return 1;
                }
            }else{
                if(contact.getShowName() == null) {
                    return -1;
                } else {
                    return collator.compare(getShowName(),
                            contact.getShowName());
                }
            }
        }
        return ret;
    }

    /**
     * 显示名字中汉字的拼音缩写
     */
    public String[] getShortPinyins() {
        return shortNames;
    }

    public String[] getPinyins() {
        return nameSpells;
    }

    public boolean isFirstCharChinese() {
        return isFirstCharChinese;
    }

    @Override
    public String getIcon() {
        return avatarPath;
    }

    @Override
    public String getId() {
        return userid;
    }

    @Override
    public String getUserId() {
        return userid;
    }


    @Override
    public String getAppKey() {
        return appKey;
    }

    /**
     * Collator.getInstance() uses the default locale, so the order of non-English first characters
     * follows that locale's rules.
     */
    private static final Collator collator = Collator.getInstance();

    public String getFirstChar() {
        return firstChar;
    }

    public boolean isFirstCharEnglish() {
        return isFirstCharEnglish;
    }


    @Override
    public String getAvatarPath() {
        return avatarPath;
    }

    @Override
    public String getUserName() {
        // Always null; the displayed name is held in showName.
        return null;
    }

    @Override
    public String getShowName() {
        return showName;
    }

    public String getDnick() {
        return dnick;
    }

    @Override
    public String getUserProfileName() {
        return null;
    }

    /**
     * Builds one search string from the show name, nickname and user id, then copies each derived
     * key from the returned material. It must run before contacts are sorted or searched by
     * pinyin.
     */
    public void generateSpell(){
        YWSearchUtil.YWSearchMaterial material = YWSearchUtil.generateSpellAndFirstChar(YWSearchUtil.generateSearchString(getShowName(), dnick,getUserId()),
                SPELL_SPLIT,false);
        nameSpells = material.nameSpells;
        shortNames = material.shortNames;
        isFirstCharEnglish = material.isFirstCharEnglish;
        firstChar = material.firstChar;
        isFirstCharChinese = material.isFirstCharChinese;
    }

    @Override
    public int getOnlineStatus() {
        return status;
    }

    public void setOnlineStatus(int status) {
        this.status = status;
    }

    private boolean isChecked;
    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked){
        this.isChecked = isChecked;
    }
}
