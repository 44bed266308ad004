/*
 * Gives contacts a sort order: compared with a null contact this one always comes first, and
 * contacts whose first character is English sort before all others. Within each group the
 * first-character strings are compared with the default-locale Collator, and a null first
 * character counts as the empty string.
 */
package com.alibaba.mobileim.gingko.model.contact;

import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.utils.YWSearchUtil;

import java.text.Collator;
import java.util.regex.Pattern;

/**
 * 联系人基类：按首字排序，首字为英文的排在前面，同组内按当前语言的排序规则比较首字。
 */
public abstract class AbstractContact implements IWxContact {

    /** 判断首字是否中文 */
    protected static final Pattern chinesePattern = YWSearchUtil.chinesePattern;

    private static final Collator collator = Collator.getInstance();

    @Override
    public int compareTo(IWxContact another) {
        if (another == null) {
            return -1;
        }
        boolean lhs = isFirstCharEnglish();
        boolean rhs = another.isFirstCharEnglish();
        // Example: if this contact starts with an English letter and the other does not, the
        // result is -1, so this one comes first.
        if (lhs != rhs) {
            return lhs ? -1 : 1;
        }
        String first = getFirstChar() == null ? "" : getFirstChar();
        String anotherFirst = another.getFirstChar() == null ? "" : another.getFirstChar();
        return collator.compare(first, anotherFirst);
    }
}
