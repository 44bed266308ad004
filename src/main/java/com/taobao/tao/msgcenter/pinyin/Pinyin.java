/*
 * Converts Chinese text to pinyin and ranks nicknames by it, using a static PinyinTable that is
 * filled when the class loads and filled again on demand if it is found empty. getHanyuPinyins
 * looks up one character. convert walks a string and replaces each covered ideograph with either
 * its first reading or that reading's first letter. getFirstChar and pinyinCompare build on
 * convert: the first sorts a nickname under A–Z or '#', the second orders two nicknames through a
 * chain of tie-breakers.
 */
package com.taobao.tao.msgcenter.pinyin;

import android.text.TextUtils;

public class Pinyin {


    private static PinyinTable pinyinTable = new PinyinTable();

    static {
        pinyinTable.init();
    }


    /**
     * 根据汉字返回其拼音
     */
    private static String[] getHanyuPinyins(char ch) {
        if (pinyinTable.isEmpty()) {
            pinyinTable.init();
        }

        // The table is keyed by the character's code point as uppercase hex, so U+4E2D gives
        // "4E2D". A character with no entry yields null, and convert then keeps it unchanged.
        String unicode = Integer.toHexString(ch).toUpperCase();
        String pinyin = (String) pinyinTable.get(unicode);
        if (pinyin == null) {
            return null;
        }

        return pinyin.split(",");
    }


    // polyphone 为 true 时只取首字母，否则取全拼
    private static String convert(String str, boolean polyphone) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        StringBuilder pinyin = new StringBuilder();
        char ch;
        for (int i = 0; i < str.length(); i++) {
            ch = str.charAt(i);

            // Only U+3007 and the range U+4E00–U+9FA5 are looked up. Latin letters, digits and
            // other symbols are copied through as they are.
            if ('\u3007' == ch || ('\u4E00' <= ch && ch <= '\u9FA5')) {
                String[] pinyins = getHanyuPinyins(ch);
                if (pinyins == null || pinyins.length == 0) {
                    pinyin.append(ch);
                    continue;
                }

                if (pinyins.length > 0) {
                    if (polyphone) {
                        // In initials mode an empty first reading adds nothing, so the output can
                        // be shorter than the input.
                        if (!"".equals(pinyins[0])) {
                            pinyin.append(pinyins[0].charAt(0));
                        }
                    } else {
                        // Full mode always takes the first of the comma-separated readings, so a
                        // character with several readings is spelled by whichever one is listed
                        // first.
                        pinyin.append(pinyins[0]);
                    }
                }

            } else {
                pinyin.append(ch);
            }
        }
        return pinyin.toString();
    }

    /**
     * 取出该汉字的首字母
     */
    public static String getSimplePinyin(String str) {
        return convert(str, true);
    }

    /**
     * 取出该汉字的全拼
     */
    public static String getFullPinyin(String str) {
        return convert(str, false);
    }

    /**
     * 返回大写首字母，不是 A - Z 时返回 #
     *
     * @param nick nick
     */
    public static char getFirstChar(String nick) {
        if (TextUtils.isEmpty(nick)) {
            return '#';
        }
        // For example, "9a" gives '9' and so returns '#', while a leading Latin letter is
        // upper-cased and returned.
        char firstChar = Character.toUpperCase(getSimplePinyin(nick).charAt(0));
        if (firstChar >= 'A' && firstChar <= 'Z') {
            return firstChar;
        }
        return '#';
    }

    // 先比较首字母，再比较首字全拼，最后比较全拼；nick1 应排在 nick2 之后（或相同）时返回 true
    public static boolean pinyinCompare(String nick1, String nick2) {
        // A null or empty nick1 counts as sorting after anything, so blank names go last. When
        // both names are blank the result is true.
        if (nick1 == null || nick1.length() == 0) {
            return true;
        }
        if (nick2 == null || nick2.length() == 0) {
            return false;
        }

        String firstpinyin1 = getFullPinyin(nick1.substring(0, 1)).toUpperCase();
        String firstpinyin2 = getFullPinyin(nick2.substring(0, 1)).toUpperCase();

        char simplepinyin1 = firstpinyin1.charAt(0);
        char simplepinyin2 = firstpinyin2.charAt(0);

        // A name whose first character has no A–Z initial sorts after every name that has one.
        if ((simplepinyin1 < 'A' || simplepinyin1 > 'Z') && simplepinyin2 >= 'A' && simplepinyin2 <= 'Z') {
            return true;
        }
        if ((simplepinyin2 < 'A' || simplepinyin2 > 'Z') && simplepinyin1 >= 'A' && simplepinyin1 <= 'Z') {
            return false;
        }

        if (simplepinyin1 != simplepinyin2) {
            return (simplepinyin1 - simplepinyin2) > 0;
        }

        if (!firstpinyin1.equals(firstpinyin2)) {
            // When both readings share a prefix, the longer one sorts after: "ZHANG" against
            // "ZHAN" returns true.
            if (firstpinyin1.startsWith(firstpinyin2)) {
                return true;
            } else if (firstpinyin2.startsWith(firstpinyin1)) {
                return false;
            }

        } else {
            // If both first characters have the same reading but are different characters, they
            // are ordered by their code points.
            int firstcharComapre = nick1.charAt(0) - nick2.charAt(0);
            if (firstcharComapre != 0) {
                return firstcharComapre > 0;
            }
        }

        int compare = firstpinyin1.compareTo(firstpinyin2);
        if (compare != 0) {
            return compare > 0;
        }

        compare = getFullPinyin(nick1).toUpperCase().compareTo(getFullPinyin(nick2).toUpperCase());
        if (compare != 0) {
            return compare > 0;
        }
        return (nick1.compareTo(nick2) >= 0);
    }
}
