/*
 * Immutable form of a region setting, used for the shared entries in LocationProvider. Its final
 * fields match LocationInfo one for one, and mutate() hands out an editable, serializable copy so
 * a caller can change a setting without altering the shared table.
 */
package com.taobao.htao.android.common.setting.location;

/**
 * 不可改环境变量（国家+语言+币种）属性类
 *
 */
public final class UnmodifiedLocationInfo {
    //国家名称
    public final String mLocationName;
    //国家代码
    public final String mLocationCode;
    //国家数字代码
    public final String mLocationNumCode;
    //国家语言
    public final String mLocationLanguageCode;
    //显示用的国家语言
    public final String mLocationDisplayLanguageCode;
    //货币代码
    public final String mCurrencyCode;
    //hng会话key
    public final String mHngCookie;

    public UnmodifiedLocationInfo(String locationName, String localeCode, String numCode, String languageCode, String seeUserLanguage, String currencyCode, String cookie) {
        mLocationName = locationName;
        mLocationCode = localeCode;
        mLocationNumCode = numCode;
        mLocationLanguageCode = languageCode;
        mLocationDisplayLanguageCode = seeUserLanguage;
        mCurrencyCode = currencyCode;
        mHngCookie = cookie;
    }

    /**
     * Creates a new LocationInfo on every call and copies all seven fields; the copy holds the
     * same String references, which cannot change because String is immutable.
     */
    public LocationInfo mutate() {
        LocationInfo locationInfo = new LocationInfo();
        locationInfo.mLocationName = mLocationName;
        locationInfo.mLocationCode = mLocationCode;
        locationInfo.mLocationNumCode = mLocationNumCode;
        locationInfo.mLocationLanguageCode = mLocationLanguageCode;
        locationInfo.mLocationDisplayLanguageCode = mLocationDisplayLanguageCode;
        locationInfo.mCurrencyCode = mCurrencyCode;
        locationInfo.mHngCookie = mHngCookie;
        return locationInfo;
    }
}
