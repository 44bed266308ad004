/*
 * Stand-in for the maker's edition switcher SDK (com.taobao.android.editionswitcher): the table
 * of positions the app knows, keyed by country code.
 */
package com.taobao.android.editionswitcher;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class EditionPositions {

    public static final String MAINLAND = "CN";
    public static final String GLOBAL = "GLOBAL";

    private static final Map<String, PositionInfo> POSITIONS = new LinkedHashMap<>();

    static {
        add("CN", "main", "zh-CN", "CNY", "156");
        add("HK", "HK", "zh-HK", "HKD", "344");
        add("MO", "MO", "zh-HK", "MOP", "446");
        add("TW", "TW", "zh-TW", "TWD", "158");
        add("SG", "SG", "zh-CN", "SGD", "702");
        add("MY", "MY", "zh-CN", "MYR", "458");
        add("US", "US", "zh-CN", "USD", "840");
        add("CA", "CA", "zh-CN", "CAD", "124");
        add("AU", "AU", "zh-CN", "AUD", "036");
        add("NZ", "NZ", "zh-CN", "NZD", "554");
        add("JP", "JP", "zh-CN", "JPY", "392");
        add("KR", "KR", "zh-CN", "KRW", "410");
        add(GLOBAL, "global", "zh-CN", "USD", "999");
    }

    private static void add(String code, String edition, String language, String currency, String numeric) {
        String name = GLOBAL.equals(code) ? "全球" : new Locale("", code).getDisplayCountry(Locale.SIMPLIFIED_CHINESE);
        POSITIONS.put(code, new PositionInfo(code, name, edition, language, currency, numeric));
    }

    /** The position of the code, or the global one for a code that is not known. */
    public static PositionInfo getPosition(String countryCode) {
        PositionInfo info = countryCode == null ? null : POSITIONS.get(countryCode.toUpperCase(Locale.US));
        return info != null ? info : POSITIONS.get(GLOBAL);
    }

    public static Map<String, PositionInfo> getAllPositions() {
        return Collections.unmodifiableMap(POSITIONS);
    }

    static boolean isKnown(String countryCode) {
        return countryCode != null && POSITIONS.containsKey(countryCode.toUpperCase(Locale.US));
    }
}
