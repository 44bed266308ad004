/*
 * Gathers device, app and locale facts for the growth client: advertising id, Android id, phone
 * identities per SIM slot, ABIs, locale, security tokens, install and update times, version and
 * network operator. Many getters catch failures and return null, an empty string or 0 rather than
 * throw, logging through LoggerFactory. Phone identity getters first check READ_PHONE_STATE and
 * choose by API level between TelephonyManager calls and Reflection helpers; the plural forms walk
 * slots 0 to 4 and join distinct values. runInBackground keeps such work off the main thread, and
 * deviceInfo lets a caller replace the advertising id source.
 */
package com.alibaba.intl.usergrowth.uga.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.intl.usergrowth.uga.attr.Reflection;
import com.alibaba.intl.usergrowth.uga.interfaces.IDeviceInfo;
import com.alibaba.intl.usergrowth.uga.logger.LoggerFactory;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;
import com.ta.utdid2.device.UTDevice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UgaUtil {
    /**
     * Shared by every runInBackground call made from the main thread; at most three commands run
     * at once and the rest wait in the queue.
     */
    private static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(3);
    /**
     * When set, overrides the Reflection lookup in getGooglePlayAdId; null keeps the default
     * lookup.
     */
    public static IDeviceInfo deviceInfo;
    /**
     * Runs the command inline on any thread other than the main one, including threads with no
     * Looper where myLooper is null, and hands it to the pool only from the main thread, so a
     * caller on a worker thread blocks until the command finishes.
     */
    public static void runInBackground(Runnable command) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            command.run();
        } else {
            fixedThreadPool.execute(command);
        }
    }

    public static String getGooglePlayAdId(Context context) {
        return deviceInfo != null ? deviceInfo.getAdId(context) : Reflection.getGooglePlayAdId(context);
    }

    public static Boolean isGooglePlayTrackingEnabled(Context context) {
        return Reflection.isGooglePlayTrackingEnabled(context);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    /**
     * Returns an empty string without the phone-state permission or when no TelephonyManager is
     * available.
     */
    public static String getImsi(Context context) {
        String imsi = "";
        if (!checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return imsi;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        imsi = telephonyManager != null ? telephonyManager.getSubscriberId() : "";
        return imsi;
    }

    /**
     * Probes slots 0 to 4 and stops at the first empty result, so a gap hides any later slots. The
     * HashSet drops duplicates, e.g. two slots reporting the same IMEI give one entry, and its
     * iteration order decides the order in the comma-joined string.
     */
    public static String getImeis(Context context) {
        Set<String> imeis = new HashSet<String>();
        for (int i = 0; i < 5; i++) {
            String imei = getImei(context, i);
            if (TextUtils.isEmpty(imei)) {
                break;
            }
            imeis.add(imei);
        }
        return TextUtils.join(",", imeis);
    }

    /**
     * From API 26 the slot goes to Reflection.getImei; before that slot 0 falls through to
     * getTelelphoneId, which on API 23 to 25 uses Reflection.getTelephonyId and below 23 uses
     * getDeviceId.
     */
    public static String getImei(Context context, int slotId) {
        String imei = "";
        if (!checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return imei;
        }
        TelephonyManager telephonyManager = (TelephonyManager)context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // below API 26 only the first slot is read, via the device id
        imei = Build.VERSION.SDK_INT < Build.VERSION_CODES.O && slotId > 0 ? "": Build.VERSION.SDK_INT < Build.VERSION_CODES.O && slotId == 0 ?
                getTelelphoneId(context, 0) : ((telephonyManager != null) ?
                Reflection.getImei(telephonyManager, slotId) : "");
        return imei;
    }

    /**
     * Same slot walk, stop rule and de-duplication as getImeis, built on getMeid.
     */
    public static String getMeids(Context context){
        Set<String> meids = new HashSet<String>();
        for (int i = 0; i< 5; i++){
            String meid = getMeid(context, i);
            if (TextUtils.isEmpty(meid)){
                break;
            }
            meids.add(meid);
        }
        return TextUtils.join(",", meids);
    }

    public static String getMeid(Context context, int slotId){
        String meid = "";
        if (!checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return meid;
        }
        TelephonyManager telephonyManager = (TelephonyManager)context
                .getSystemService(Context.TELEPHONY_SERVICE);
        meid = telephonyManager != null ? Reflection.getMeid(telephonyManager, slotId): "";
        return meid;
    }

    /**
     * Same slot walk as getImeis; below API 23 only slot 0 can be non-empty, so the loop ends at
     * slot 1.
     */
    public static String getTelelphoneIds(Context context){
        Set<String> teleIds = new HashSet<String>();
        for (int i = 0; i < 5; i++) {
            String imei = getTelelphoneId(context, i);
            if (TextUtils.isEmpty(imei)) {
                break;
            }

            teleIds.add(imei);
        }
        return TextUtils.join(",", teleIds);
    }

    public static String getTelelphoneId(Context context, int slotId) {
        String teleId = "";

        if (!checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return teleId;
        }

        TelephonyManager manager = (TelephonyManager)context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Below API 23 slot 0 reads getDeviceId and any other slot gives an empty string; from API
        // 23 each slot goes to Reflection.getTelephonyId.
        teleId = Build.VERSION.SDK_INT < Build.VERSION_CODES.M && slotId > 0 ? "": Build.VERSION.SDK_INT < Build.VERSION_CODES.M && slotId == 0 ?
                (manager != null ? manager.getDeviceId() : ""): ((manager != null) ?
                Reflection.getTelephonyId(manager, slotId) : "");

        return teleId;
    }

    /**
     * A result of 0 is PackageManager.PERMISSION_GRANTED; any other result counts as denied.
     */
    public static boolean checkPermission(Context context, String permission) {
        int result = context.checkCallingOrSelfPermission(permission);
        return result == 0;
    }

    public static String[] getSupportedAbis() {
        return Reflection.getSupportedAbis();
    }

    public static String getCpuAbi(){
        // Joins both legacy ABI fields with a comma; if the second field is empty, the string ends
        // with a comma.
        return Build.CPU_ABI + "," +Build.CPU_ABI2;
    }

    public static String getVmInstructionSet(){
        return Reflection.getVmInstructionSet();
    }

    public static Locale getLocale(Context cxt) {
        Configuration cfg = cxt.getResources().getConfiguration();
        // Tries the locale list first and falls back to the single locale field when that lookup
        // yields null.
        Locale apilevel24Local = Reflection.getLocaleFromLocaleList(cfg);
        if (apilevel24Local == null) {
            return Reflection.getLocaleFromField(cfg);
        }
        return apilevel24Local;
    }

    public static String getUtdid(Context cxt) {
        return UTDevice.getUtdid(cxt);
    }

    /**
     * Returns a token only when the security manager and its UMID component both exist and the
     * synchronous init returns 200; otherwise, or on any exception, it logs a warning and returns
     * null.
     */
    public static String getUmidToken(Context cxt) {
        String token = null;
        try {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(cxt);
            if (securityGuardManager != null) {
                IUMIDComponent umidComponent = securityGuardManager.getUMIDComp();
                if (umidComponent == null) {
                    LoggerFactory.getLogger().warn("The umid component may not be included.");
                } else {
                    int initResult = umidComponent.initUMIDSync(0);
                    if (initResult != 200) {
                        LoggerFactory.getLogger().warn("it's failed to init umid component. code = " + initResult);
                    } else {
                        token = umidComponent.getSecurityToken(0);
                    }
                }
            }
        } catch (Exception e) {
            LoggerFactory.getLogger().warn("Couldn't get Umid Token. e = %s", e.getMessage());
        }

        return token;
    }

    /**
     * Formats firstInstallTime in the default time zone; the pattern emits a literal Z followed by
     * the numeric offset, such as +0000. Any failure, including a missing package, yields null.
     */
    public static String getAppInstallTime(Context cxt) {
        String installTime = null;

        try {
            PackageManager packageManager = cxt.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(cxt.getPackageName(), 4096);
            installTime = dateFormat(new Date(packageInfo.firstInstallTime), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'Z");
            return installTime;
        } catch (Exception e) {
            return installTime;
        }
    }

    /**
     * Works like getAppInstallTime but reads lastUpdateTime.
     */
    public static String getAppLastUpdateTime(Context cxt) {
        String updateTime = null;
        try {
            PackageManager packageManager = cxt.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(cxt.getPackageName(), 4096);
            updateTime = dateFormat(new Date(packageInfo.lastUpdateTime), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'Z");
            return updateTime;
        } catch (Exception e) {
            return updateTime;
        }
    }

    /**
     * A null date gives null; an empty or null pattern uses SimpleDateFormat's default pattern for
     * the locale; an invalid pattern throws inside the try, is logged and gives null.
     */
    public static String dateFormat(Date date, String pattern) {
        String formatted = null;
        if (date != null) {
            try {
                if (!TextUtils.isEmpty(pattern)) {
                    formatted = (new SimpleDateFormat(pattern)).format(date);
                } else {
                    formatted = (new SimpleDateFormat()).format(date);
                }
            } catch (Exception e) {
                LoggerFactory.getLogger().warn("date formate failed. e = %s", e.getMessage());
            }
        }

        return formatted;
    }

    public static String getDeviceType(Context cxt) {
        String deviceType = null;
        try {
            Configuration cfg = cxt.getResources().getConfiguration();
            // Masking with 15 keeps the low four bits of screenLayout; values 1 and 2 map to
            // phone, 3 and 4 map to tablet, and any other value leaves the result null.
            switch (cfg.screenLayout & 15) {
                case 1:
                case 2:
                    deviceType = "phone";
                    break;
                case 3:
                case 4:
                    deviceType = "tablet";
            }
        } catch (Exception e) {
            LoggerFactory.getLogger().warn("It is failed to get app device type. e = %s", e.getMessage());
        }
        return deviceType;
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getVersionCode(Context cxt) {
        int versionCode = 0;

        try {
            PackageManager packageManager = cxt.getPackageManager();
            String packageName = cxt.getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LoggerFactory.getLogger().warn("It is failed to get app version code. e = %s", e.getMessage());
        }

        return versionCode;
    }

    public static String getAppVersion(Context cxt) {
        String versionName = "";

        try {
            PackageManager packageManager = cxt.getPackageManager();
            String packageName = cxt.getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LoggerFactory.getLogger().warn("It is failed to get app version name. e = %s", e.getMessage());
        }

        return versionName;
    }

    /**
     * A missing TelephonyManager raises a NullPointerException on this call, which is caught and
     * gives null.
     */
    public static String getNetworkOperator(Context cxt) {
        String networkOperator = null;
        try {
            networkOperator = ((TelephonyManager)cxt.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
        } catch (Exception e) {
            LoggerFactory.getLogger().warn("Couldn't return network operator. e = %s", e.getMessage());
        }

        return networkOperator;
    }

    public static String getMacAddress(Context cxt) {
        return MacUtil.getMacAddress(cxt);
    }
}
