/*
 * Keeps the app's current country, area and city in a lazily created singleton, seeded from stored
 * preferences and refreshed by an IP-based remote lookup. On first creation the country code comes
 * from preferences or, if none is stored, from the network operator's country and then the locale,
 * and is saved back. The constructor then fires an asynchronous request. Its success callback
 * stores the country name and city, and only when the country changes does it recompute the area,
 * update the shared location info and post a CountryUpdateEvent on the bus. The other methods map
 * the country to an AreaCode or a site and rewrite URLs for areas with their own site.
 */
package com.taobao.htao.android.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.i18n.LocaleUtil;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TAF;
import com.alibaba.taffy.mvc.TApplication;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.Mtop2Request;
import com.alibaba.taffy.net.util.RequestUtil;
import com.taobao.htao.android.common.UserConfig;
import com.taobao.htao.android.common.event.CountryUpdateEvent;
import com.taobao.htao.android.common.model.location.AreaCode;
import com.taobao.htao.android.common.model.location.HtaoLocationInfo;
import com.taobao.htao.android.common.model.location.MtopHtaoGetAreaInfoByIpRequest;
import com.taobao.htao.android.common.model.location.MtopHtaoGetAreaInfoByIpResponse;
import com.taobao.htao.android.common.model.location.SiteFrom;

/**
 * 获取地域信息
 *
 */
public class LocationUtils {
    private static final String TAG = "LocationUtils";

    /**
     * Country code in the case it was read or received; convert2Area upper-cases it when mapping.
     */
    private String mCountryId;
    private String mCountryName;
    /**
     * Derived from mCountryId through convert2Area; OTHER when the code names no constant.
     */
    private AreaCode mAreaCode;
    private String mCityId;
    private String mCityName;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static LocationUtils sInstance = null;
    /**
     * One object whose area code is updated in place and sent with each CountryUpdateEvent, so
     * listeners holding it see later area changes too.
     */
    private HtaoLocationInfo locationInfo = new HtaoLocationInfo();

    private LocationUtils() {
        // Read with no default; a null or empty result means no country has been stored yet.
        String code = new UserConfig(TAF.application()).getPreferenceEditor().getString("pref_country_code");
        mCountryName = new UserConfig(TAF.application()).getPreferenceEditor().getString("PREF_KEY_COUNTRY_NAME", "");
        mCityId = new UserConfig(TAF.application()).getPreferenceEditor().getString("PREF_KEY_CITY_CODE", "");
        mCityName = new UserConfig(TAF.application()).getPreferenceEditor().getString("PREF_KEY_CITY_NAME", "");

        if (StringUtil.isEmpty(code)) {
            // With nothing stored, the country is detected locally and saved, so later launches
            // take the else branch.
            mCountryId = performGetCountryCode();
            TLog.i(TAG, "getCountryCode : " + mCountryId);
            mAreaCode = convert2Area(mCountryId);
            TLog.i(TAG, "getAreaCode code:" + mAreaCode);
            locationInfo.setAreaCode(mAreaCode);
            saveDataIntoPref(mCountryId);
        } else {
            mAreaCode = convert2Area(code);
            locationInfo.setAreaCode(mAreaCode);
            mCountryId = code;
        }
        // Runs once per instance, so the IP lookup is issued once per process and may replace the
        // detected country.
        doRequestLocation();
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances, each firing its own
     * request.
     */
    public synchronized static LocationUtils getInstance() {
        if (sInstance == null) {
            sInstance = new LocationUtils();
        }
        return sInstance;
    }

    /**
     * 获取位置
     */

    public String getAreaCodeFromLocal() {
        // The fallback detection is evaluated on every call as the default argument, even when a
        // code is stored.
        String code = new UserConfig(TAF.application()).getPreferenceEditor().getString("pref_country_code",
                                                                                        performGetCountryCode());
        return code;

    }

    /**
     * 进行地区获取
     */
    private void doRequestLocation() {
        MtopHtaoGetAreaInfoByIpRequest recommendBusiness = new MtopHtaoGetAreaInfoByIpRequest();
        Mtop2Request<MtopHtaoGetAreaInfoByIpResponse> request = RequestUtil.toMtopReuqest(recommendBusiness,
                                                                                          MtopHtaoGetAreaInfoByIpResponse.class);
        TNetBuilder.instance().async(
                request,
                new SuccessListener<MtopHtaoGetAreaInfoByIpResponse>() {
                    @Override
                    public void onSuccess(
                            MtopHtaoGetAreaInfoByIpResponse response) {
                        // Country name and city are stored whenever data arrives, even when the
                        // country is unchanged.
                        if (response != null && response.getData() != null) {
                            String value = response.getData().getCountryId();
                            mCountryName = response.getData().getCountryName();
                            mCityId = response.getData().getCityId();
                            mCityName = response.getData().getCityName();
                            new UserConfig(TAF.application()).getPreferenceEditor().putString("PREF_KEY_COUNTRY_NAME", mCountryName);
                            new UserConfig(TAF.application()).getPreferenceEditor().putString("PREF_KEY_CITY_CODE", mCityId);
                            new UserConfig(TAF.application()).getPreferenceEditor().putString("PREF_KEY_CITY_NAME", mCityName);
                            // Compares ignoring case, so "cn" against "CN" counts as no change; a
                            // blank value also keeps the current country and sends no event.
                            if (!StringUtil.isBlank(value) && !value.equalsIgnoreCase(mCountryId)) {
                                mCountryId = value;
                                Log.v(TAG, "getAreaCode onSuccess data countryCode " + mCountryId + " countryName " + mCountryName + " mCityId " + mCityId + " mCityName " + mCityName);
                                mAreaCode = convert2Area(mCountryId);
                                locationInfo.setAreaCode(mAreaCode);
                                TBusBuilder.instance().fire(new CountryUpdateEvent(locationInfo));
                                saveDataIntoPref(mCountryId);
                            } else {
                                TLog.w(TAG, "country code not change:"
                                        + value);
                            }
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onError(TRemoteError error) {
                        TLog.e(TAG, "error at doRequestLocation " + error.getMessage());
                    }
                });
    }

    private void saveDataIntoPref(String code) {
        new UserConfig(TAF.application()).getPreferenceEditor().putString("pref_country_code", code);
    }

    public AreaCode convert2Area(String countryCode) {
        AreaCode code;
        try {
            // Upper-casing lets "tw" map to TW; a null code throws here and, like an unknown code,
            // ends as OTHER.
            code = AreaCode.valueOf(countryCode.toUpperCase());
        } catch (Exception e) {
            TLog.e(TAG, "convert2Area failed:" + e.getMessage());
            code = AreaCode.OTHER;
        }
        return code;
    }

    private String performGetCountryCode() {
        // Network country first; the locale's country is the fallback and may itself be empty.
        String countryCode = getCountryCodeByTM();
        if (StringUtil.isEmpty(countryCode)) {
            countryCode = LocaleUtil.getContext().getLocale().getCountry();
        }
        return countryCode;
    }


    public AreaCode getAreaCode() {
        return mAreaCode;
    }

    public void setAreaCode(AreaCode area) {
        // Changes only the field and fires the event with locationInfo, whose area code is left as
        // it was; nothing is saved to preferences.
        mAreaCode = area;
        TBusBuilder.instance().fire(new CountryUpdateEvent(locationInfo));
    }


    /**
     * The site of the current country: Malaysia and Singapore share the southeast site, a country
     * without a site of its own is OTHER.
     */
    public SiteFrom getCountryCode() {
        // Derived from mCountryId rather than mAreaCode, so setAreaCode does not change the
        // result.
        AreaCode area = convert2Area(mCountryId);
        if (area == AreaCode.MY || area == AreaCode.SG) {
            return SiteFrom.SOUTHEAST;
        }
        try {
            // An area maps to the SiteFrom constant of the same name; an area with no such
            // constant gives OTHER.
            return SiteFrom.valueOf(area.name());
        } catch (IllegalArgumentException e) {
            return SiteFrom.OTHER;
        }
    }

    public String getCountryId() {
        return mCountryId;
    }

    /**
     * Updates the area, locationInfo and the stored code, but fires no CountryUpdateEvent.
     */
    public void setCountryId(String countryCode) {
        this.mCountryId = countryCode;
        mAreaCode = convert2Area(this.mCountryId);
        TLog.i(TAG, "getAreaCode code " + mAreaCode);
        locationInfo.setAreaCode(mAreaCode);
        saveDataIntoPref(countryCode);
    }

    public String getCountryName() {
        return mCountryName;
    }

    /**
     * This setter and the city setters below change memory only; nothing is written to
     * preferences.
     */
    public void setCountryName(String countryName) {
        this.mCountryName = countryName;
    }

    public String getCityId() {
        return mCityId;
    }

    public void setCityId(String cityId) {
        this.mCityId = cityId;
    }

    public String getCityName() {
        return mCityName;
    }

    public void setCityName(String cityName) {
        this.mCityName = cityName;
    }

    private String getCountryCodeByTM() {
        TelephonyManager tm = (TelephonyManager) TApplication.instance()
                .getApplicationContext().getSystemService(
                        Context.TELEPHONY_SERVICE);
        // Gives the lower-case ISO code of the registered network, or an empty string when the
        // device is not registered on one.
        return tm.getNetworkCountryIso();
    }

    /**
     * 将url根据区域解析出地址， 以支持台湾， 香港独立站
     */
    public String parseURL(String url) {
        AreaCode areaCode = getAreaCode();
        if (hasWebSite(areaCode)) {
            // Example: for TW, "shop/index.php?x=1" becomes "shop/index_tw.php?x=1"; the last
            // ".php" is used, and a URL without ".php" is returned unchanged.
            int index = url.lastIndexOf(".php");
            if (index >= 0) {
                String sub = url.substring(0, index);
                url = sub + "_" + areaCode.name().toLowerCase() + url.substring(index);
            }
        }
        return url;
    }

    /**
     * 是否设置独立站
     */
    private boolean hasWebSite(AreaCode areaCode) {
        boolean has = false;
        // Only TW and HK have their own site.
        if (areaCode == AreaCode.TW || areaCode == AreaCode.HK) {
            has = true;
        }
        return has;
    }


    public HtaoLocationInfo getLocationInfo() {
        return locationInfo;
    }
}
