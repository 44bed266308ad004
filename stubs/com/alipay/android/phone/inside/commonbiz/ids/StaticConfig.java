/*
 * Stand-in for the inside SDK's switches and product identity (commonbiz.ids.StaticConfig). The
 * SDK gets its switches from its config server; here they are read from the properties file that
 * the system property "inside.config" names, and with no file every switch is unset.
 */
package com.alipay.android.phone.inside.commonbiz.ids;

import com.alipay.android.phone.inside.common.info.AppInfo;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class StaticConfig {

    public static String getConfig(String key) {
        String path = System.getProperty("inside.config");
        if (path == null) {
            return null;
        }
        Properties props = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            props.load(in);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return props.getProperty(key);
    }

    public static boolean isBarcodeDegrade() {
        return "true".equals(getConfig("barcodeDegrade"));
    }

    public static boolean isMerchantMode() {
        return "true".equals(getConfig("merchantMode"));
    }

    public static InsideChannel getInsideChannel() {
        return InsideChannel.Tao;
    }

    public static String getInsideModel() {
        return getInsideChannel().name();
    }

    public static String getProductID() {
        return AppInfo.getInstance().getProductID();
    }

    public static String getProductVersion() {
        return AppInfo.getInstance().getProductVersion();
    }
}
