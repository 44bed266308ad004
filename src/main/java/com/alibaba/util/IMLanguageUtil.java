/*
 * Tracks the app's chosen language code and applies it to a Context's resources. A code stored by
 * notifyLanguageChanged overrides the one derived from the default Locale in getCurLanguage.
 * changeLanguageIfChanged calls switchLanguage when that stored code differs from the system
 * language, then redraws an Activity's window.
 */
package com.alibaba.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.mobileim.channel.util.WxLog;

import java.util.Locale;

/**
 * 系统多语言适配
 */
public class IMLanguageUtil {

    public interface Language {
        String ZH = "ZH";//简体中文
        String EN = "EN";//英语
        String JA = "JA";//日语
        String ID = "ID";//印尼语
        String KO = "KO";//韩语
        String FR = "FR";//法语
        String ES = "ES";//西班牙
        String RU = "RU";//俄语
        String DE = "DE";//德语
        String PT = "PT";//葡萄牙
        String TR = "TR";//土耳其
        String IT = "IT";//意大利
        String MS = "MS";//马来语
        String VI = "VI";//越南语
        String NL = "NL";//荷兰语
        String PL = "PL";//波兰语
        String UK = "UK";//乌克兰
        String AR = "AR";//阿拉伯语
        String HE = "HE";//希伯来语
        String IW = "IW";//希伯来语（旧代码）
        String TH = "TH";//泰语
        String HI = "HI";//印地语
        String ZT = "ZT";//繁体中文
    }

    public static final String LANGUAGE = "language";

    /**
     * Null until notifyLanguageChanged is called; it is static, so one value is shared across the
     * process.
     */
    private static String curLanguage;

    public static String getSystemLanguage() {
        Locale locale = Locale.getDefault();
        // Chinese with any country other than CN maps to ZT, e.g. zh_TW, or zh with an empty
        // country.
        if (Language.ZH.equals(locale.getLanguage().toUpperCase()) && !TextUtils.equals(locale.getCountry().toUpperCase(), "CN")) {
            return Language.ZT;
        } else if (Language.IW.equals(locale.getLanguage().toUpperCase())) {
            // The older IW code for Hebrew is reported as HE.
            return Language.HE;
        }
        // Otherwise the bare language code is upper-cased, e.g. fr_FR gives FR.
        return locale.getLanguage().toUpperCase();
    }

    public static String getCurLanguage() {
        // A null or empty stored code falls back to the system language, which is recomputed on
        // each call.
        return TextUtils.isEmpty(curLanguage) ? getSystemLanguage() : curLanguage;
    }

    public static void notifyLanguageChanged(String language) {
        curLanguage = language;
    }

    public static void changeLanguageIfChanged(Context context) {
        WxLog.e("changeLanguageIfChanged","changeLanguageIfChanged "+curLanguage);
        if (!TextUtils.isEmpty(curLanguage)) {
            Locale locale = Locale.getDefault();
            if (locale != null) {
                String systemLocalLanguage = locale.getLanguage();
                // This comparison is case-sensitive against the Locale's language code, so a
                // stored EN does not equal en and still triggers a switch.
                if (!curLanguage.equals(systemLocalLanguage)) {
                    switchLanguage(context, curLanguage);
                    // postInvalidate schedules a redraw of the window's views, and it can be
                    // called from any thread.
                    if(context instanceof Activity) {
                        ((Activity)context).getWindow().getDecorView().postInvalidate();
                    }
                }
            }
        }
    }

    public static void switchLanguage(Context context,String language) {
        WxLog.e("SwitchLanguage","switchLanguage "+language);
        // A null or empty language leaves the configuration untouched.
        if(!TextUtils.isEmpty(language)) {
            //设置应用语言类型
            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            // Only EN, ZH and ZT set a locale; other codes keep the current locale but still reach
            // updateConfiguration.
            if(Language.EN.equals(language.toUpperCase())) {
                // The Locale constructor lower-cases the language, so en and EN both give en_US.
                Locale locale = new Locale(language, Locale.US.getCountry());//EN设置为美国的英语
                config.locale = locale;
            } else if(Language.ZH.equals(language.toUpperCase())) {
                config.locale = Locale.SIMPLIFIED_CHINESE;
            } else if(Language.ZT.equals(language.toUpperCase())) {
                config.locale = Locale.TRADITIONAL_CHINESE;
            }
            // Writes the Configuration back so that later lookups through these Resources use the
            // new locale.
            resources.updateConfiguration(config, dm);
        }
    }

}
