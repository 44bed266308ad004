/*
 * Builds highlighted search titles and decides pinyin matches for search rows. matcherSearchTitle
 * first tries a case-insensitive substring match and otherwise compares the keyword with the
 * pinyin initials of consecutive characters, colouring the first hit. findPinYinsMatch adds an
 * item when the key appears in any of its spellings. initial takes a character's first pinyin
 * reading, or the character itself when it has none.
 */
package com.alibaba.mobileim.search.task.tool;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.alibaba.mobileim.utility.PinYinUtil;

import java.util.List;
import java.util.Locale;

/**
 * 搜索结果标题的高亮：关键字直接出现在标题里时标出该段，否则按拼音首字母
 * (如"zs"对"张三")标出对应的字
 */
public class PinYinMatchHelper {

    public static SpannableString matcherSearchTitle(int color, String content, String keyword) {
        // Null content gives an empty span string; empty content or an empty keyword returns the
        // text unhighlighted.
        SpannableString result = new SpannableString(content == null ? "" : content);
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(keyword)) {
            return result;
        }
        String key = keyword.toLowerCase(Locale.ROOT);
        int start = content.toLowerCase(Locale.ROOT).indexOf(key);
        // end only matters once start is valid, and the fallback loop sets both together.
        int end = start + key.length();
        if (start < 0) {
            // 拼音首字母连续匹配
            for (int i = 0; i + key.length() <= content.length() && start < 0; i++) {
                int j = 0;
                // Each key character is compared with the lower-cased initial of the content
                // character at the same offset.
                while (j < key.length() && key.charAt(j) == initial(content.charAt(i + j))) {
                    j++;
                }
                if (j == key.length()) {
                    start = i;
                    end = i + j;
                }
            }
        }
        if (start >= 0) {
            result.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    /**
     * Adds data to resultList once when the key (lower case) is part of one of its short
     * spellings (initials, as "zs") or of one of its full spellings (as "zhangsan").
     */
    public static <T> void findPinYinsMatch(String[] shortSpell, String[] fullSpell, String key, List<T> resultList,
            T data) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        String lowerKey = key.toLowerCase(Locale.ROOT);
        // The match is a substring test on both kinds of spelling, so a key such as "han" also
        // hits the full spelling "zhangsan".
        if (containsKey(shortSpell, lowerKey) || containsKey(fullSpell, lowerKey)) {
            resultList.add(data);
        }
    }

    private static boolean containsKey(String[] spells, String key) {
        if (spells == null) {
            return false;
        }
        for (String spell : spells) {
            if (spell != null && spell.toLowerCase(Locale.ROOT).contains(key)) {
                return true;
            }
        }
        return false;
    }

    private static char initial(char c) {
        // For a character with several readings, only the first reading is used.
        List<String> pinyin = PinYinUtil.findPinyin(c);
        if (!pinyin.isEmpty() && !TextUtils.isEmpty(pinyin.get(0))) {
            return Character.toLowerCase(pinyin.get(0).charAt(0));
        }
        return Character.toLowerCase(c);
    }
}
