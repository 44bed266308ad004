/*
 * Holds one selectable locale entry: a code, a display name, whether it is selected and the
 * matching Locale, set directly or through the four-argument constructor.
 */
package com.taobao.htao.android.mytaobao.setting.model;

import java.util.Locale;

import tb.ComponentRegistry;

public class LocaleItem {
    public String mCode;
    public String mName;
    public boolean mIsSelected;
    public Locale mLocale;

    static {
        ComponentRegistry.register(-269334651);
    }

    public LocaleItem() {
    }

    public LocaleItem(String code, String name, boolean isSelected, Locale locale) {
        mCode = code;
        mName = name;
        mIsSelected = isSelected;
        mLocale = locale;
    }
}
