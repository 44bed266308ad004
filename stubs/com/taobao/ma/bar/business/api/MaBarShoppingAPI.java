/*
 * Stand-in for the code-scan SDK's bar code shopping lookup
 * (com.taobao.ma.bar.business.api.MaBarShoppingAPI): the landing page of a product bar code is
 * made from the page address that the system property "ma.bar.landingUrl" gives ({code} stands
 * for the bar code); with no address set there is no landing page (null).
 */
package com.taobao.ma.bar.business.api;

import android.net.Uri;

public class MaBarShoppingAPI {
    public static String getLandingPageUrl(String code) {
        String template = System.getProperty("ma.bar.landingUrl");
        if (template == null || template.length() == 0 || code == null) {
            return null;
        }
        return template.replace("{code}", Uri.encode(code));
    }
}
