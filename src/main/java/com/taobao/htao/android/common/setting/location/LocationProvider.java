/*
 * Builds a fixed, insertion-ordered table of twelve regions once, when the class is first loaded,
 * and serves it through static methods. Each entry's display name is read from string resources
 * through Globals.getApplication(), so loading the class depends on that call returning the
 * running application. Entries are UnmodifiedLocationInfo objects; getLocationInfoByCode looks one
 * up by country code and falls back to the GLOBAL entry, so it returns an entry for any input.
 */
package com.taobao.htao.android.common.setting.location;

import com.taobao.htao.android.R;
import com.taobao.tao.Globals;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 国家信息管理类
 *
 */
public class LocationProvider {
    /**
     * These constants are both the map keys and the mLocationCode of the matching entry; GLOBAL is
     * the fallback key used by getLocationInfoByCode.
     */
    public static final String KEY_CODE_GLOBAL = "GLOBAL";
    public static final String KEY_CODE_HK = "HK";
    public static final String KEY_CODE_MO = "MO";
    public static final String KEY_CODE_TW = "TW";
    public static final String KEY_CODE_SG = "SG";
    public static final String KEY_CODE_MY = "MY";
    public static final String KEY_CODE_US = "US";
    public static final String KEY_CODE_CA = "CA";
    public static final String KEY_CODE_AU = "AU";
    public static final String KEY_CODE_NZ = "NZ";
    public static final String KEY_CODE_JP = "JP";
    public static final String KEY_CODE_KR = "KR";

    //按照国家区域优先级排序
    private static Map<String, UnmodifiedLocationInfo> sLocations = new LinkedHashMap<String, UnmodifiedLocationInfo>(16);

    static {
        // Entries are put in display priority order, and the LinkedHashMap keeps that order when
        // getLocations is iterated. The cookie string joins code, language, currency and numeric
        // code with '|', e.g. HK|zh-HK|HKD|344.
        sLocations.put(KEY_CODE_HK, new UnmodifiedLocationInfo(Globals.getApplication().getApplicationContext().getResources().getString(R.string.HK), KEY_CODE_HK, "344", "zh-HK", "zh-HK", "HKD", KEY_CODE_HK + "|" + "zh-HK" + "|" + "HKD" + "|" + "344"));
        // Macau uses zh-MO for both language codes but zh-HK in its cookie string, and shares HKD
        // with Hong Kong.
        sLocations.put(KEY_CODE_MO, new UnmodifiedLocationInfo(Globals.getApplication().getApplicationContext().getResources().getString(R.string.MO), KEY_CODE_MO, "446", "zh-MO", "zh-MO", "HKD", KEY_CODE_MO + "|" + "zh-HK" + "|" + "HKD" + "|" + "446"));
        sLocations.put(KEY_CODE_TW, new UnmodifiedLocationInfo(Globals.getApplication().getApplicationContext().getResources().getString(R.string.TW), KEY_CODE_TW, "158", "zh-TW", "zh-TW", "TWD", KEY_CODE_TW + "|" + "zh-TW" + "|" + "TWD" + "|" + "158"));
        // From this entry on, the display language and the cookie's language part are zh-CN while
        // mLocationLanguageCode keeps the regional code, e.g. en-SG with cookie SG|zh-CN|SGD|702.
        sLocations.put(KEY_CODE_SG, new UnmodifiedLocationInfo(Globals.getApplication().getApplicationContext().getResources().getString(R.string.SG), KEY_CODE_SG, "702", "en-SG", "zh-CN", "SGD", KEY_CODE_SG + "|" + "zh-CN" + "|" + "SGD" + "|" + "702"));
        sLocations.put(KEY_CODE_MY, new UnmodifiedLocationInfo(Globals.getApplication().getApplicationContext().getResources().getString(R.string.MY), KEY_CODE_MY, "458", "ms-MY", "zh-CN", "MYR", KEY_CODE_MY + "|" + "zh-CN" + "|" + "MYR" + "|" + "458"));
        sLocations.put(KEY_CODE_US, new UnmodifiedLocationInfo(Globals.getApplication().getApplicationContext().getResources().getString(R.string.US), KEY_CODE_US, "840", "en-US", "zh-CN", "USD", KEY_CODE_US + "|" + "zh-CN" + "|" + "USD" + "|" + "840"));
        sLocations.put(KEY_CODE_CA, new UnmodifiedLocationInfo(Globals.getApplication().getApplicationContext().getResources().getString(R.string.CA), KEY_CODE_CA, "124", "en-CA", "zh-CN", "CAD", KEY_CODE_CA + "|" + "zh-CN" + "|" + "CAD" + "|" + "124"));
        sLocations.put(KEY_CODE_AU, new UnmodifiedLocationInfo(Globals.getApplication().getApplicationContext().getResources().getString(R.string.AU), KEY_CODE_AU, "36", "en-AU", "zh-CN", "AUD", KEY_CODE_AU + "|" + "zh-CN" + "|" + "AUD" + "|" + "36"));
        sLocations.put(KEY_CODE_NZ, new UnmodifiedLocationInfo(Globals.getApplication().getApplicationContext().getResources().getString(R.string.NZ), KEY_CODE_NZ, "554", "en-NZ", "zh-CN", "NZD", KEY_CODE_NZ + "|" + "zh-CN" + "|" + "NZD" + "|" + "554"));
        sLocations.put(KEY_CODE_JP, new UnmodifiedLocationInfo(Globals.getApplication().getApplicationContext().getResources().getString(R.string.JP), KEY_CODE_JP, "392", "ja-JP", "zh-CN", "JPY", KEY_CODE_JP + "|" + "zh-CN" + "|" + "JPY" + "|" + "392"));
        sLocations.put(KEY_CODE_KR, new UnmodifiedLocationInfo(Globals.getApplication().getApplicationContext().getResources().getString(R.string.KR), KEY_CODE_KR, "410", "ko-KR", "zh-CN", "KRW", KEY_CODE_KR + "|" + "zh-CN" + "|" + "KRW" + "|" + "410"));
        // GLOBAL is put last, so it comes at the end when the map is iterated; it uses numeric
        // code 999 and USD.
        sLocations.put(KEY_CODE_GLOBAL, new UnmodifiedLocationInfo(Globals.getApplication().getApplicationContext().getResources().getString(R.string.GLOBAL), KEY_CODE_GLOBAL, "999", "zh-CN", "zh-CN", "USD", KEY_CODE_GLOBAL + "|" + "zh-CN" + "|" + "USD" + "|" + "999"));
    }

    /**
     * Private so the class is used only through its static members.
     */
    private LocationProvider() {

    }

    /**
     * Returns the shared map itself, so a put or remove by a caller changes the table seen by
     * every other caller; the entries themselves are immutable.
     */
    public static Map<String, UnmodifiedLocationInfo> getLocations() {
        return sLocations;
    }

    /**
     * A null or unknown code, e.g. "FR", is not a key, so the GLOBAL entry is returned; keys are
     * case-sensitive, so "hk" also falls back to GLOBAL.
     */
    public static UnmodifiedLocationInfo getLocationInfoByCode(String countryLocaleCode) {
        return sLocations.containsKey(countryLocaleCode) ? sLocations.get(countryLocaleCode) : sLocations.get(KEY_CODE_GLOBAL);
    }
}
