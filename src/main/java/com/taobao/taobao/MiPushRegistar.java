/*
 * Decides whether Xiaomi push can be used on this device and obtains or reuses a Xiaomi
 * registration id. checkDevice checks the brand and the version of the Xiaomi service package, and
 * each of its outcomes is reported as "enableMipush" or "disableMipush". register either forwards
 * a stored id through IntentUtil.sendOtherChannel or starts a thread that calls
 * MiPushClient.registerPush. The shared state is the "xiaomi_regid" key in the "pref_xiaomi"
 * preferences: register and hasMiPushDeviceToken read it, and unregister removes it.
 */
package com.taobao.taobao;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Map;

import org.android.Config;
import org.android.agoo.AgooSettings;
import org.android.agoo.common.UTHelper;
import org.android.agoo.intent.IntentUtil;
import org.android.agoo.net.async.ReportClient;

public class MiPushRegistar {
    private static final String XIAOMI = "Xiaomi".toLowerCase();
    private static String phoneBrand = Build.BRAND;
    private static final String TAG = "MiPushRegistar";


    /**
     * Returns true only when the brand matches and com.xiaomi.xmsf has versionCode 105 or higher.
     * A versionCode of 104 returns false, and 105 returns true. If the package is absent,
     * getPackageInfo throws and the catch reports "disableMipush" and returns false.
     */
    public static boolean checkDevice(Context context) {
        boolean flag = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (TextUtils.equals(XIAOMI, phoneBrand.toLowerCase())) {
                PackageInfo packageInfo = packageManager.getPackageInfo("com.xiaomi.xmsf", PackageManager.GET_SERVICES);
                if ((packageInfo != null) && (packageInfo.versionCode >= 105)) {
                    flag = true;
                    ReportClient postClient = new ReportClient(context, "enableMipush");
                    Map<String, String> map = Config.getConnectHeader(context);
                    // Only the enable report carries the service version. Every disable report
                    // posts the bare connect headers.
                    map.put("versionCode", Integer.toString(packageInfo.versionCode));
                    postClient.postData(map);
                    UTHelper.generateMiPushMsg(context, "enableMipush", Integer.toString(packageInfo.versionCode));
                    Log.d(TAG, TAG + " checkDevice flag=" + flag);
                } else {
                    ReportClient postClient = new ReportClient(context, "disableMipush");
                    Map<String, String> map = Config.getConnectHeader(context);
                    postClient.postData(map);
                    UTHelper.generateMiPushMsg(context, "disableMipush", null);
                    Log.d(TAG, TAG + " checkDevice flag=" + flag);
                }
            } else {
                ReportClient postClient = new ReportClient(context, "disableMipush");
                Map<String, String> map = Config.getConnectHeader(context);
                postClient.postData(map);
                UTHelper.generateMiPushMsg(context, "disableMipush", null);
                Log.d(TAG, TAG + " checkDevice flag=" + flag);
            }
        } catch (Throwable e) {
            ReportClient postClient = new ReportClient(context, "disableMipush");
            Map<String, String> map = Config.getConnectHeader(context);
            postClient.postData(map);
            UTHelper.generateMiPushMsg(context, "disableMipush", null);
            Log.d(TAG, TAG + " checkDevice error=" + e);
            Log.d(TAG, TAG + " checkDevice flag=" + flag);
        }
        return flag;
    }

    /**
     * The fast path needs both Agoo registration and a non-empty stored id. It passes that id on
     * with channel "1" and never contacts MiPush. Otherwise registration runs on a new thread so
     * the caller is not blocked. Any Throwable here is swallowed without logging.
     */
    public static void register(final Context context, final String XIAOMI_ID, final String XIAOMI_KEY) {
        try {
            Log.d(TAG, "mipush register begin...........");
            if (AgooSettings.isRegistered(context) && hasMiPushDeviceToken(context)) {
                SharedPreferences preferences = context.getSharedPreferences("pref_xiaomi", Context.MODE_MULTI_PROCESS);
                String deviceToken = preferences.getString("xiaomi_regid", "");
                Log.d(TAG, "mipush register report...........regId=" + deviceToken);

                // The id is read again because hasMiPushDeviceToken returns only a boolean. An
                // empty value falls through to a fresh registration.
                if (!TextUtils.isEmpty(deviceToken)) {
                    IntentUtil.sendOtherChannel(context, deviceToken, "1");
                    return;
                }
            }
            Runnable runner = new Runnable() {
                public void run() {
                    MiPushRegistar.registerMiPush(XIAOMI_ID, XIAOMI_KEY, context);
                }
            };
            // Each call that misses the fast path starts a new, unpooled thread.
            Thread thread = new Thread(runner);
            thread.start();
        } catch (Throwable e) {
        }
    }

    /**
     * Registers when no id is stored, or when AgooSettings reports a register timeout even though
     * an id is stored. With a stored id and no timeout it does nothing. The unbraced if governs
     * the whole try.
     */
    private static void registerMiPush(String XIAOMI_ID, String XIAOMI_KEY, Context context) {
        if (!hasMiPushDeviceToken(context) || (AgooSettings.hasRegisterTimeout(context)))
            try {
                MiPushClient.registerPush(context, XIAOMI_ID, XIAOMI_KEY);
            } catch (Throwable e) {
                Log.d(TAG, "registerMiPush handleRegistrar error=" + e);
            }
    }

    /*
     * 1,res:false请求重新获取token
     * 2,res:true使用服务器token下发
     * */
    public static boolean hasMiPushDeviceToken(Context context) {
        // A missing key, an empty string, or any Throwable while reading the preferences all give
        // false.
        try {
            // MODE_MULTI_PROCESS makes Android reload the file if another process changed it, so
            // ids written elsewhere are seen.
            SharedPreferences preferences = context.getSharedPreferences("pref_xiaomi", Context.MODE_MULTI_PROCESS);
            String deviceToken = preferences.getString("xiaomi_regid", "");

            if (!TextUtils.isEmpty(deviceToken)) {
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    @SuppressWarnings("unused")
    public static void unregister(final Context context) {
        try {
            Runnable runner = new Runnable() {
                public void run() {
                    MiPushClient.unregisterPush(context);
                    SharedPreferences preferences = context.getSharedPreferences("pref_xiaomi", Context.MODE_MULTI_PROCESS);
                    SharedPreferences.Editor editor = preferences.edit();
                    // Once the key is removed, hasMiPushDeviceToken returns false, so the next
                    // register or registerMiPush goes to MiPushClient.registerPush.
                    editor.remove("xiaomi_regid");
                    editor.commit();
                }
            };
            Thread thread = new Thread(runner);
            thread.start();
        } catch (Throwable e) {
            Log.d(TAG, "MiPush unregister error=" + e);
        }
    }
}
