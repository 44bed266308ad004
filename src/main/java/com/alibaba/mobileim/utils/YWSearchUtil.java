/*
 * Builds search keys and pinyin material for names. The generateSearchString overloads gather the
 * non-empty name, short name, spelling and subscription-name strings into a set and join them with
 * single spaces. The generate* methods run PinYinUtil on a text and fill a YWSearchMaterial with
 * full and short spellings, optionally their separator-joined forms, and first-character flags.
 * Each returns an unfilled material for null or empty text.
 */
package com.alibaba.mobileim.utils;

import android.text.TextUtils;

import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.PinYinUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class YWSearchUtil {


    /**
     * Plain result holder; array and joined-string fields stay null when the producing method does
     * not fill them or joining hits OutOfMemoryError.
     */
    public static class YWSearchMaterial {
        public String[] nameSpells;//昵称或者群名拼音（array）
        /**
         * Transient, so Java serialization leaves the short-spelling array out.
         */
        public transient String[] shortNames;//昵称或者群名简称（array）

        public String nameSpell;//昵称或者群名拼音（string）
        public String shortname;//昵称或者群名简称（string）

        public String firstChar = "";//昵称或者群名第一个字母
        public boolean isFirstCharChinese = false;
        public boolean isFirstCharEnglish = false;

    }

    /**
     * 根据昵称、拼音、简拼集合生成search字符串
     */

    public static String generateSearchString(Set<String> set) {

        // An empty set gives ""; a null set would throw here.
        if (set.size() <= 0) {
            return "";
        }

        String ret = null;
        StringBuilder builder = null;
        // HashSet order is unspecified, so term order varies, e.g. {"张三","zs","zhangsan"} joins as
        // three space-separated words in iteration order.
        for (String item : set) {
            if (builder == null) {
                builder = new StringBuilder(item);
                continue;
            }
            builder.append(" ").append(item);
        }

        ret = builder.toString();

        return ret;
    }

    /**
     * 根据昵称生成拼音简拼的search字符串
     */

    public static String generateSearchString(String name, String shortname, String nameSpell) {
        return generateSearchString(name, shortname, nameSpell, null, null);
    }

    public static String generateSearchString(String name, String shortname) {
        return generateSearchString(name, shortname, null, null, null);
    }

    public static String generateSearchString(String name) {
        return generateSearchString(name, null, null, null, null);
    }

    /***
     * 根据昵称，拼音，简拼，订阅号名字，订阅号拼音生成search字符串
     */

    public static String generateSearchString(String name,
                                               String shortname, String nameSpell,
                                               String subName, String subNameSpell) {
        // The set drops duplicates, so a name equal to its spelling (plain ASCII) appears once.
        Set<String> set = new HashSet<String>();
        if (!TextUtils.isEmpty(name)) {
            set.add(name);
        }

        if (!TextUtils.isEmpty(shortname)) {
            set.add(shortname);
        }

        if (!TextUtils.isEmpty(nameSpell)) {
            set.add(nameSpell);
        }

        if (!TextUtils.isEmpty(subName)) {
            set.add(subName);
        }

        if (!TextUtils.isEmpty(subNameSpell)) {
            set.add(subNameSpell);
        }

        return generateSearchString(set);
    }

    public static Pattern chinesePattern = Pattern.compile("[\u4e00-\u9fa5]");

    /**
     * 获取拼音和拼音首字母
     */
    public static YWSearchMaterial generateSpellAndFirstChar(String text, String separator) {
        return generateSpellAndFirstChar(text, separator, true);
    }

    /**
     * @param joinString 如果false，不产生nameSpell、shortname的结果，用于节约内存，只使用shortNames、nameSpells的结果
     */
    public static YWSearchMaterial generateSpellAndFirstChar(final String text, final String separator, final boolean joinString) {
        final YWSearchMaterial material = new YWSearchMaterial();
        if (TextUtils.isEmpty(text)) {
            return material;
        }

        PinYinUtil.PinYinResult pinYinResult = PinYinUtil.generateSpell(text);

        List<String> pinyinShort = pinYinResult.shortNamesList;
        List<String> pinyinFull = pinYinResult.nameSpellsList;

        // The spelling lists may hold several entries; they are copied into arrays before joining.
        material.nameSpells = pinyinFull.toArray(new String[pinyinFull.size()]);
        if (joinString) {
            // On OutOfMemoryError the joined string stays null while the array is kept.
            try {
                material.nameSpell = TextUtils.join(separator, material.nameSpells);
            } catch (OutOfMemoryError e) {
            }
        }
        material.shortNames = pinyinShort.toArray(new String[pinyinShort.size()]);
        if (joinString) {
            try {
                material.shortname = TextUtils.join(separator, material.shortNames);
            } catch (OutOfMemoryError e) {
            }
        }
        // firstChar comes from the first short spelling, so for Chinese text it is a pinyin
        // initial rather than the character itself.
        if (material.shortNames.length > 0 && !TextUtils.isEmpty(material.shortNames[0])) {
            char c = material.shortNames[0].charAt(0);
            material.isFirstCharEnglish = IMUtil.isEnglishOnly(c);
            material.firstChar = String.valueOf(c);
        }
        // Chinese detection checks the original text, not the spelling.
        material.isFirstCharChinese = (!TextUtils.isEmpty(text) && text.length() > 0 && chinesePattern.matcher(String.valueOf(text.charAt(0))).matches());
        return material;
    }

    public static YWSearchMaterial generateFirstChar(String text) {
        YWSearchMaterial material = new YWSearchMaterial();
        if (!TextUtils.isEmpty(text)) {
            // Only the first character is converted, so no spelling arrays are filled.
            ArrayList<String> pinyins = PinYinUtil.findPinyin(text.charAt(0));
            if(pinyins != null && pinyins.size() > 0 && !TextUtils.isEmpty(pinyins.get(0))) {
                char c = pinyins.get(0).charAt(0);
                material.isFirstCharEnglish = IMUtil.isEnglishOnly(c);
                material.firstChar = String.valueOf(c);
            }
            material.isFirstCharChinese = (!TextUtils.isEmpty(text) && text.length() > 0 && chinesePattern.matcher(String.valueOf(text.charAt(0))).matches());
        }
        return material;
    }

    public static YWSearchMaterial generatePureSpell(String text, String separator) {
        return generatePureSpell(text, separator, true);
    }

    /**
     * Same spelling work as generateSpellAndFirstChar but leaves the first-character fields at
     * their defaults.
     */
    public static YWSearchMaterial generatePureSpell(String text, String separator, boolean joinString) {
        YWSearchMaterial material = new YWSearchMaterial();
        if (TextUtils.isEmpty(text)) {
            return material;
        }

        PinYinUtil.PinYinResult pinYinResult = PinYinUtil.generateSpell(text);

        List<String> pinyinShort = pinYinResult.shortNamesList;
        List<String> pinyinFull = pinYinResult.nameSpellsList;

        material.nameSpells = pinyinFull.toArray(new String[pinyinFull.size()]);
        if (joinString) {
            try {
                material.nameSpell = TextUtils.join(separator, material.nameSpells);
            } catch (OutOfMemoryError e) {
            }
        }
        material.shortNames = pinyinShort.toArray(new String[pinyinShort.size()]);
        if (joinString) {
            try {
                material.shortname = TextUtils.join(separator, material.shortNames);
            } catch (OutOfMemoryError e) {
            }
        }
        return material;
    }

    public static YWSearchMaterial generateOnlyNameSpell(String text, String separator) {

        YWSearchMaterial material = new YWSearchMaterial();
        if (TextUtils.isEmpty(text)) {
            return material;
        }

        // Only the full-spelling list is read, so shortNames and shortname stay null; the join
        // here is unconditional.
        PinYinUtil.PinYinResult pinYinResult = PinYinUtil.generateSpell(text, false);
        List<String> pinyinFull = pinYinResult.nameSpellsList;

        material.nameSpells = pinyinFull.toArray(new String[pinyinFull.size()]);
        try {
            material.nameSpell = TextUtils.join(separator, material.nameSpells);
        } catch (OutOfMemoryError e) {
        }

        return material;
    }

}
