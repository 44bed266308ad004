/*
 * Stand-in for the Alipay mini pay SDK's host assistant (com.alipay.android.app.assist.MspAssistUtil),
 * through which the cashier asks its host app for the context, the caller's name, the host's
 * version and the gateway addresses that the host's DNS update (Launcher_minipaysdk, preferences
 * "cashier_amdc_cache", key "ips") saved. The security guard of a third party (Qihoo) is not on
 * this device.
 */
package com.alipay.android.app.assist;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.sys.GlobalContext;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MspAssistUtil {
    private static final String PREF_FILE_NAME = "cashier_amdc_cache";
    private static final Map<String, String> IPS = new HashMap<>();
    private static String sFromWhich = "";

    public static Context getContext() {
        return GlobalContext.getInstance().getContext();
    }

    /**
     * The host's hooks around a trade; this host has none.
     */
    public static void registerCutPoint() {
    }

    public static void setFromWhich(String fromWhich) {
        sFromWhich = fromWhich;
    }

    public static String getFromWhich() {
        return sFromWhich;
    }

    public static int getVersionCode() {
        Context context = getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    public static String getKernelVersion() {
        return GlobalConstant.KERNEL_VERSION;
    }

    /**
     * Reads the saved gateway addresses: domain to its first address.
     */
    public static synchronized void loadProperties(Context context) {
        IPS.clear();
        SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        try {
            JSONArray dns = new JSONArray(sp.getString("ips", "[]"));
            for (int i = 0; i < dns.length(); i++) {
                JSONObject entry = dns.optJSONObject(i);
                JSONArray ips = entry == null ? null : entry.optJSONArray("ips");
                if (ips != null && ips.length() > 0) {
                    IPS.put(entry.optString("domain"), ips.optString(0));
                }
            }
        } catch (Exception e) {
            IPS.clear();
        }
    }

    public static synchronized String getIpByUrl(String url) {
        if (IPS.isEmpty() && getContext() != null) {
            loadProperties(getContext());
        }
        String host = Uri.parse(url).getHost();
        return host == null ? null : IPS.get(host);
    }

    /**
     * Forgets the address that failed for the url's host.
     */
    public static synchronized void removeIPCache(String url, String ipUrl) {
        String host = Uri.parse(url).getHost();
        if (host != null) {
            IPS.remove(host);
        }
    }

    public static boolean isQihooGuardOpened() {
        return false;
    }

    public static boolean isQihooInstalled() {
        return false;
    }

    public static String readQihooSMS() {
        return null;
    }
}
