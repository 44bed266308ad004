/*
 * Stand-in for the Alipay mini pay SDK's order info reader (com.alipay.android.app.logic.util.ExternalinfoUtil):
 * reads fields of the merchant's order string (key="value"&key="value") and the server routing
 * (LDC) headers that it carries.
 */
package com.alipay.android.app.logic.util;

import android.text.TextUtils;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class ExternalinfoUtil {

    public static String resolveExternalValue(String key, String externalInfo) {
        if (TextUtils.isEmpty(externalInfo)) {
            return null;
        }
        for (String pair : externalInfo.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0 && TextUtils.equals(pair.substring(0, index).trim(), key)) {
                String value = pair.substring(index + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    /**
     * The "Msp-Param" routing header that the order's msp_param field asks for, or null.
     */
    public static Header[] initLdcData(String externalInfo) {
        String ldc = resolveExternalValue("msp_param", externalInfo);
        return TextUtils.isEmpty(ldc) ? null : new Header[] {new BasicHeader("Msp-Param", ldc)};
    }

    /**
     * The local answer file that a debug build reads instead of the server, named by the
     * system property "msp.local.file".
     */
    public static String getLocalFileUri() {
        return System.getProperty("msp.local.file");
    }
}
