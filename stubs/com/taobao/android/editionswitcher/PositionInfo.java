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
    /** Numeric country code, the last field of the "hng" cookie. */
    public String countryNumCode;
    /** Language that the edition shows. */
    public String actualLanguageCode;
    /** City of the position; an edition names none. */
    public String cityId;

    public PositionInfo() {
    }

    PositionInfo(String countryCode, String countryName, String editionCode, String languageCode,
                 String currencyCode, String numericCode) {
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.editionCode = editionCode;
        this.languageCode = languageCode;
        this.currencyCode = currencyCode;
        this.countryNumCode = numericCode;
        this.actualLanguageCode = languageCode;
        this.hngCookie = countryCode + "|" + languageCode + "|" + currencyCode + "|" + numericCode;
    }
}
