/*
 * Keeps a static map from language tag to LocaleItem for three languages and tracks which one is
 * selected. loadLocale rebuilds the items and marks the one named by the saved "localeStr"
 * setting. saveLocale stores an item under its tag and persists the tag, and reCreateActivity
 * opens a fixed page in a cleared task.
 */
package com.taobao.htao.android.mytaobao.setting.locale;

import android.content.Context;
import android.content.Intent;

import com.taobao.android.nav.Nav;
import com.taobao.htao.android.mytaobao.setting.model.LocaleItem;
import com.taobao.htao.android.mytaobao.util.SharedPrefsUtil;
import com.taobao.tao.Globals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tb.ClassLoadMarker;

public class LocaleHelper {

    static {
        ClassLoadMarker.mark(-1694926101);
    }

    /**
     * Shared across calls; getSelectItem() reads it and fills it on first use.
     */
    private static Map<String, LocaleItem> sLocaleItems = new HashMap<String, LocaleItem>();

    /**
     * Each call replaces all three items with new unselected ones, so earlier flag changes are
     * discarded.
     */
    public static List<LocaleItem> loadLocale() {
        sLocaleItems.put(LocaleConstants.ZH_SIM, new LocaleItem(LocaleConstants.ZH_SIM, "中文简体", false, Locale.SIMPLIFIED_CHINESE));
        sLocaleItems.put(LocaleConstants.EN, new LocaleItem(LocaleConstants.EN, "English", false, Locale.UK));
        sLocaleItems.put(LocaleConstants.ZH_TRAND, new LocaleItem(LocaleConstants.ZH_TRAND, "中文繁體", false, Locale.TRADITIONAL_CHINESE));
        String localeCode = SharedPrefsUtil.getSettingSharedPreference(Globals.getApplication(), "localeStr");
        // A missing or unknown stored tag selects simplified Chinese; a stored "en" selects
        // English instead.
        LocaleItem item = sLocaleItems.get(localeCode);
        if(item != null){
            item.mIsSelected = true;
        }else {
            sLocaleItems.get(LocaleConstants.ZH_SIM).mIsSelected = true;
        }

        // Returned order follows the HashMap and is not fixed.
        return new ArrayList<LocaleItem>(sLocaleItems.values());
    }

    public static LocaleItem getSelectItem(){
        if(sLocaleItems.isEmpty()){
            loadLocale();
        }
        for(LocaleItem item:sLocaleItems.values()){
            if(item.mIsSelected){
                return item;
            }
        }
        return null;
    }

    public static void saveLocale(String key, LocaleItem item){
        sLocaleItems.put(key, item);
        SharedPrefsUtil.writeSettingSharedPreference(Globals.getApplication(), "localeStr", key);
    }

    /**
     * Returns the first flagged item in the given list, or null when none is flagged.
     */
    public static LocaleItem getSelectItem(List<LocaleItem> items){
        for(LocaleItem item:items){
            if(item.mIsSelected){
                return item;
            }
        }
        return null;
    }

    public static void reCreateActivity(Context context){
        Nav.from(context).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).toUri("http://m.shop.example/index.htm");
    }
}
