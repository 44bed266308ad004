/*
 * Holds an editable, serializable copy of one region setting: display name, country code, numeric
 * code, two language codes, currency and the hng cookie value. UnmodifiedLocationInfo.mutate()
 * builds one through the empty constructor and then assigns each field.
 */
package com.taobao.htao.android.common.setting.location;

import java.io.Serializable;

/**
 * 环境变量（国家+语言+币种）属性类
 *
 */
public class LocationInfo implements Serializable {

    //国家名称
    public String mLocationName;
    //国家代码
    public String mLocationCode;
    //国家数字代码
    public String mLocationNumCode;
    //国家语言
    public String mLocationLanguageCode;
    //显示用的国家语言
    public String mLocationDisplayLanguageCode;
    //货币代码
    public String mCurrencyCode;
    //hng会话key
    public String mHngCookie;

    /**
     * Arguments are stored in order; seeUserLanguage becomes the display language and cookie
     * becomes the hng value.
     */
    public LocationInfo(String locationName, String localeCode, String numCode, String languageCode, String seeUserLanguage, String currencyCode, String cookie) {
        mLocationName = locationName;
        mLocationCode = localeCode;
        mLocationNumCode = numCode;
        mLocationLanguageCode = languageCode;
        mLocationDisplayLanguageCode = seeUserLanguage;
        mCurrencyCode = currencyCode;
        mHngCookie = cookie;
    }

    public LocationInfo() {
    }
}
