/*
 * Holds one address's four region names and division codes, and builds a space-separated display
 * line from them.
 */
package com.taobao.android.address.core.model;

import android.text.TextUtils;

/**
 * 地址级别
 */
public class AddressLevel {

    public String level1;
    public String level2;
    public String level3;
    public String level4;

    public String level1Code;

    public int countryDivisionCode;
    public String divisionCode;
    public String streetDivisionCode;

    /**
     * Blank slots are kept, so the spaces stay in place. For example, level1 "A", level2 "B",
     * level3 "C", no level4 and street code "-1" gives "A B  ". Level 3 is hidden only when level
     * 4 is empty and the street code is "-1" or "-2". Level 4 shows only when it is non-null and
     * the street code is neither of those.
     */
    public String getFullAddress() {

        String level1Txt = level1 == null ? "" : level1;
        String level2Txt = level2 == null ? "" : level2;
        String level3Txt = level3 == null ? "" : level3;
        String level4Txt = level4 == null ? "" : level4;

        // 无第4级地址且街道代码为"-1"/"-2"时不显示第3级
        if (level3 != null &&
                (TextUtils.isEmpty(level4Txt) &&
                        (TextUtils.equals(streetDivisionCode, "-1") ||
                        TextUtils.equals(streetDivisionCode, "-2")))) {
            level3Txt = "";
        }


        if (!(level4 != null && !TextUtils.equals(streetDivisionCode, "-1")
                && !TextUtils.equals(streetDivisionCode, "-2"))) {
            level4Txt = "";
        }


        return level1Txt + " " + level2Txt + " " + level3Txt + " " + level4Txt;
    }

    @Override
    public AddressLevel clone() {
        // Copies all eight fields into a new object. The strings are shared, not copied.
        AddressLevel newLevel = new AddressLevel();
        newLevel.level1 = level1;
        newLevel.level2 = level2;
        newLevel.level3 = level3;
        newLevel.level4 = level4;
        newLevel.level1Code = level1Code;
        newLevel.countryDivisionCode = countryDivisionCode;
        newLevel.divisionCode = divisionCode;
        newLevel.streetDivisionCode = streetDivisionCode;

        return newLevel;
    }
}
