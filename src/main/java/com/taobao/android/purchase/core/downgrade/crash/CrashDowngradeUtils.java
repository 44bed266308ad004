/*
 * Reads and writes the purchase downgrade flag and its timestamp in one SharedPreferences file,
 * and loads crash history kept in another. Crash history is only returned when the version stored
 * with it matches the installed app's versionName. It is kept per Context class name as
 * Base64-encoded JSON.
 */
package com.taobao.android.purchase.core.downgrade.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class CrashDowngradeUtils {
    /**
     * crash日志文件相关key
     */
    public static final String CRASH_KEEPER_SP = "CrashInfoKeeper";
    public static final String KEY_CRASH_KEEPER_VERSION = "CRASH_INFO_VERSION";

    public static final String PURCHASE_DOWNGRADE_SP = "purchase_downgrade";
    public static final String KEY_PURCHASE_DOWNGRADE_STATUS = "is_downgrade";
    public static final String KEY_PURCHASE_DOWNGRADE_TIME = "downgrade_time";

    /**
     * 从SP文件获取降级的状态
     *
     * @param context
     * @return
     */
    public static DowngradeStatus getDowngradeStatus(Context context) {
        // Returns null only for a null context; otherwise missing keys yield false and time 0.
        DowngradeStatus status = null;
        if (context != null) {
            status = new DowngradeStatus();
            SharedPreferences sp = context.getSharedPreferences(PURCHASE_DOWNGRADE_SP, Context.MODE_PRIVATE);
            status.isDowngrade = sp.getBoolean(KEY_PURCHASE_DOWNGRADE_STATUS, false);
            status.downgradeTime = sp.getLong(KEY_PURCHASE_DOWNGRADE_TIME, 0);
        }
        return status;
    }

    /**
     * 将当前的降级状态写入Sp文件
     *
     * @param context
     * @param status
     * @param downgradeTime
     */
    public static void setDowngradeSP(Context context, boolean status, long downgradeTime) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(PURCHASE_DOWNGRADE_SP, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(KEY_PURCHASE_DOWNGRADE_STATUS, status);
            editor.putLong(KEY_PURCHASE_DOWNGRADE_TIME, downgradeTime);
            // commit writes synchronously, so a following getDowngradeStatus sees the new values.
            editor.commit();
        }
    }

    /**
     * 将本地的crash日志解析出来
     *
     * @param context
     * @return
     */
    public static List<CrashInfo> getCrashHistory(Context context) {
        List<CrashInfo> crashHistory = null;
        if (context != null) {
            String currentVersion = getPackageInfoVersionName(context);
            // An empty versionName, which getPackageInfoVersionName returns on failure, yields no
            // history.
            if (!TextUtils.isEmpty(currentVersion)) {
                SharedPreferences sp = context.getSharedPreferences(CRASH_KEEPER_SP, Context.MODE_PRIVATE);
                // When no version was stored, the "no-version" default is compared instead, so
                // history saved under another app version is ignored.
                String historyVersion = sp.getString(KEY_CRASH_KEEPER_VERSION, "no-version");

                if (currentVersion.equals(historyVersion)) {
                    // Entries are stored under the runtime class name of the passed Context, so
                    // each calling class has its own history.
                    String pageValue = sp.getString(context.getClass().getName(), "");
                    if (!TextUtils.isEmpty(pageValue)) {
                        try {
                            // Decode or parse failures are swallowed and leave null, which callers
                            // treat as no history.
                            String pageValueBase64 = new String(Base64.decode(pageValue, Base64.DEFAULT));
                            crashHistory = JSON.parseArray(pageValueBase64, CrashInfo.class);
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        }
        return crashHistory;
    }


    /**
     * 获取安装包versionName
     *
     * @param context
     * @return
     */
    public static String getPackageInfoVersionName(Context context) {
        String versionName = "";
        if (context != null) {
            try {
                PackageManager pm = context.getPackageManager();
                // Only versionName is used; any exception from the lookup is caught and leaves the
                // empty string.
                PackageInfo hehe = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                versionName = hehe.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }


}
