package com.taobao.milavan.logistic.util;

import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Checks on a package's data, and the encoding of mini-app query strings.
 */
public final class LogisticCheckUtil {

    private LogisticCheckUtil() {
    }

    /** whether the package carries a service provider (station or cabinet) */
    public static boolean hasServiceProviderService(LogisticsPackageDO packageDO) {
        return packageDO != null && packageDO.extPackageAttr != null
                && packageDO.extPackageAttr.SERVICE_PROVIDER_SERVICE != null;
    }

    /** the text URL-encoded as UTF-8 */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
