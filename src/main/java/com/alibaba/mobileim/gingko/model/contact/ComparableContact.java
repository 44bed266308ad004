/*
 * A contact that can be sorted and searched by name. The constructors store the name, nickname,
 * user id, avatar and app key, and build a long id from a prefix plus the user id. Before sorting
 * or searching, one of generateSpell, generateFirstChar or generatePureSpell must run. These fill
 * the first-character flags and spelling arrays from a search string made of showName, dnick and a
 * short id. compareTo reads only those flags and firstChar.
 */
package com.alibaba.mobileim.gingko.model.contact;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.utils.YWSearchUtil;

import java.text.Collator;

public class ComparableContact implements IYWContact, ISearchable<String>,Comparable<ComparableContact> {

	public static final String TAG = "ComparableContact";

    private boolean isFirstCharChinese;
    private boolean isFirstCharEnglish;
    private String firstChar;
    private String userid;
    private String appKey;
    private String showName;
    private String avatarPath;
    public static final String SPELL_SPLIT = "\r";
    /**
     * One static collator built for the default locale is shared by all instances, so comparisons
     * follow that locale's text order.
     */
    private static final Collator collator = Collator.getInstance();

    private String[] nameSpells;
    /**
     * These stay null until generateSpell or generatePureSpell runs.
     */
    protected transient String[] shortNames;
    private String longUserId;

    private String shortUserID;//shortSnick

    private String dnick;
    private String tribeNick;

    private boolean isChecked;

	public String getLongUserId() {
		return longUserId;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public ComparableContact(String showName, String userId, String avatarPath, String appKey, String longUserId) {
		this(showName, null, userId, avatarPath, appKey, longUserId);
	}

	public ComparableContact(String showName, String dnick, String userId, String avatarPath, String appKey,
			String longUserId) {
		this.firstChar = "";
		this.userid = "";
		this.appKey = "";
		this.avatarPath = "";
		this.showName = "";
		this.showName = showName;
		// tribeNick starts equal to showName and only changes through setTribeNick.
		this.tribeNick = showName;
		this.dnick = dnick;
		this.userid = userId;
		this.avatarPath = avatarPath;
		this.appKey = appKey;
		// The long id is the given prefix followed by userId, so prefix "ab" and user "42" give
		// "ab42". A null prefix makes the StringBuilder constructor throw NullPointerException.
		this.longUserId = new StringBuilder(longUserId).append(userId).toString();
	}

	public void setLonguserid(String longUserId) {
		this.longUserId = longUserId;
	}

    /**
     * A null argument returns -1, so null sorts after this contact.
     */
    public int compareTo(ComparableContact compare) {
        if (compare == null)
            return -1;
        boolean lhs = isFirstCharEnglish();
        boolean rhs = compare.isFirstCharEnglish();
        // Contacts whose first character is English sort before all others. For example, an
        // English-initial left side against a non-English right side returns -1.
        if (!lhs) {
            if (rhs) {
                return 1;
            }
        } else {
            if (!rhs) {
                return -1;
            }
        }
        // Within the same group, the collator compares firstChar. That is "" until a generate
        // method runs, so ungenerated contacts all compare equal.
        return collator.compare(getFirstChar(), compare.getFirstChar());
    }

	@Override
	public String[] getShortPinyins() {
		return shortNames;
	}

	@Override
	public String[] getPinyins() {
		return nameSpells;
	}

	@Override
	public boolean isFirstCharChinese() {
		return isFirstCharChinese;
	}

	@Override
	public String getId() {
		return userid;
	}

	@Override
	public String getIcon() {
		return avatarPath;
	}

	@Override
	public String getUserId() {
		return userid;
	}

    public String getFirstChar(){
        return firstChar;
    }

    public boolean isFirstCharEnglish(){
        return isFirstCharEnglish;
    }

	@Override
	public String getAppKey() {
		return appKey;
	}

	@Override
	public String getAvatarPath() {
		return avatarPath;
	}

	@Override
	public String getShowName() {
		return showName;
	}

	public void generateSpell() {
		String first_char_hint = YWSearchUtil.generateSearchString(getShowName(), dnick, getShortUserId());
		// SPELL_SPLIT ("\r") is passed as the separator for the spellings. This method sets all
		// five derived fields at once.
		YWSearchUtil.YWSearchMaterial match = YWSearchUtil.generateSpellAndFirstChar(first_char_hint, SPELL_SPLIT,false);

		nameSpells = match.nameSpells;
		shortNames = match.shortNames;
        isFirstCharEnglish = match.isFirstCharEnglish;
        firstChar = match.firstChar;
		isFirstCharChinese = match.isFirstCharChinese;

	}

	/**只解析首字母*/
    public void generateFirstChar() {
    	String first_char_hint = YWSearchUtil.generateSearchString(getShowName(), dnick, getShortUserId());
		YWSearchUtil.YWSearchMaterial match = YWSearchUtil.generateFirstChar(first_char_hint);
        // This sets only the sort fields, so getPinyins and getShortPinyins keep their earlier
        // values, or null.
        isFirstCharEnglish = match.isFirstCharEnglish;
        firstChar = match.firstChar;
		isFirstCharChinese = match.isFirstCharChinese;
	}

	/**只解析全拼*/
	public void generatePureSpell() {
		String first_char_hint = YWSearchUtil.generateSearchString(getShowName(), dnick, getShortUserId());
		YWSearchUtil.YWSearchMaterial match = YWSearchUtil.generatePureSpell(first_char_hint,SPELL_SPLIT,false);
		// Only the search arrays are refreshed, so the sort order reflects whatever
		// first-character data was set earlier.
		this.nameSpells = match.nameSpells;
		this.shortNames = match.shortNames;

	}

	private String getShortUserId() {
		// The short id is cached after the first lookup and recomputed only while it is null or
		// empty.
		if(shortUserID == null || TextUtils.isEmpty(shortUserID)) {
			shortUserID = AccountUtils.getShortSnick(getUserId());
		}
		return shortUserID;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean checked) {
		isChecked = checked;
	}

	public String getTribeNick() {
		return tribeNick;
	}

	public void setTribeNick(String tribeNick) {
		this.tribeNick = tribeNick;
	}

}
