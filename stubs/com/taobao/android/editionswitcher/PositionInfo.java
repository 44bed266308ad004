/*
 * Stand-in for the maker's edition switcher SDK (com.taobao.android.editionswitcher): one
 * position (country or region edition) the app can show.
 */
package com.taobao.android.editionswitcher;

import java.io.Serializable;

public class PositionInfo implements Serializable {
    public String countryCode;
    public String countryName;
    public String editionCode;
    public String languageCode;
    public String currencyCode;
    /** Value of the "hng" cookie: country|language|currency|numeric country code. */
    public String hngCookie;

    public PositionInfo() {
    }

    PositionInfo(String countryCode, String countryName, String editionCode, String languageCode,
                 String currencyCode, String numericCode) {
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.editionCode = editionCode;
        this.languageCode = languageCode;
        this.currencyCode = currencyCode;
        this.hngCookie = countryCode + "|" + languageCode + "|" + currencyCode + "|" + numericCode;
    }
}
