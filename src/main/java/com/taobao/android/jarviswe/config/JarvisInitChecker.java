/*
 * Decides whether the engine may start by combining checks that read the orange config held by
 * JarvisCoreManager. isInitJarvis runs them in order. A debug flag short-circuits to true; after
 * that, the device API level, a UTDID blacklist and the remote init switch can each veto. With no
 * orange config, the device and blacklist checks pass but the config switch fails, so the engine
 * then starts only in debug mode.
 */
package com.taobao.android.jarviswe.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.taobao.android.jarviswe.JarvisCoreManager;
import com.taobao.android.jarviswe.util.JarvisLog;
import com.taobao.android.jarviswe.util.ParseUtil;
import com.ut.device.UTDevice;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

/**
 * Describe the checker implemenation for jarvis
 */

public class JarvisInitChecker implements IInitChecker {

    private Context mContext;

    public JarvisInitChecker(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean isDeviceSupport() {
        boolean canUse = false;
        // Devices below API 19 (KITKAT) are refused before any config is read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            canUse = true;
        } else {
            return canUse;
        }
        // With no orange config, the device is accepted on its API level alone.
        if (JarvisCoreManager.getInstance().getOrangeConfig() == null) {
            return true;
        }
        String sdkApiBlackList = JarvisCoreManager.getInstance().getOrangeConfig().getSdkApiBlackList();
        if (TextUtils.isEmpty(sdkApiBlackList)) {
            return true;
        }

        try {
            // The blacklist is a JSON array of API levels, and each entry is compared as an int
            // with the running level. For example, ["19","21"] refuses a device on API 21.
            JSONArray sdkArray = new JSONArray(sdkApiBlackList);

            for (int i = 0; i < sdkArray.length(); i++) {
                int sdkApi = ParseUtil.parseInt(sdkArray.getString(i), 0);
                if (sdkApi == Build.VERSION.SDK_INT) {
                    return false;
                }
            }
        } catch (Exception e) {
            JarvisLog.e("JarvisInitChecker", "isDeviceSupport exception " + e.getMessage());
            // A malformed list fails open, so the device stays supported.
            canUse = true;
        }
        return canUse;
    }

    public boolean isConfigEnable() {
        boolean enable = false;
        if (JarvisCoreManager.getInstance().getOrangeConfig() != null) {

            enable = JarvisCoreManager.getInstance().getOrangeConfig().isJarvisInit();
        }
        return enable;
    }

    /**
     * Returns true only when this device's UTDID appears in the orange blacklist, a JSON array of
     * strings. A missing config, a missing context, an empty list or a parse error all count as
     * not blacklisted.
     */
    public boolean isInBlackList() {
        boolean inBlackList = false;
        if (JarvisCoreManager.getInstance().getOrangeConfig() == null) {
            return inBlackList;
        }
        if (mContext == null) {
            return inBlackList;
        }

        try {
            String utdid = UTDevice.getUtdid(mContext);
            String blackList = JarvisCoreManager.getInstance().getOrangeConfig().getUtdidBlackList();

            if (!TextUtils.isEmpty(blackList)) {
                JSONArray array = new JSONArray(blackList);
                Set<String> utdidSet = new HashSet<String>();

                for (int i = 0; i < array.length(); i++) {
                    utdidSet.add(array.getString(i));
                }

                if (utdidSet.contains(utdid)) {
                    inBlackList = true;
                }
            }
        } catch (Exception e) {
            JarvisLog.e("JarvisInitChecker", "isInBlackList exception " + e.getMessage());
            inBlackList = false;
        }


        return inBlackList;
    }

    /**
     * Exceptions thrown by any check are logged and the method then returns true, so a throwing
     * check does not block init.
     */
    @Override
    public boolean isInitJarvis() {
        boolean canInit = true;

        try {

            if (isDebug()) { // if debug ... it can be init directly
                return canInit;
            }

            if (!isDeviceSupport()) {
                JarvisLog.d("JarVisEngine", "The engine not init due to device not support");
                return false;
            }

            if (isInBlackList()) {
                JarvisLog.d("JarVisEngine", "The engine not init due to in black list");
                return false;
            }

            if (!isConfigEnable()) {
                JarvisLog.d("JarVisEngine", "The engine not init due to A/B test");
                return false;
            }
        } catch(Exception e) {
            JarvisLog.e("JarvisInitChecker", "isInitJarvis exception " + e.getMessage());
        }

        return canInit;
    }

    /**
     * Returns false when JarvisCoreManager holds no debug config.
     */
    public boolean isDebug() {
        boolean isDebuggable = false;

        if (JarvisCoreManager.getInstance().getDebugConfig() != null) {
            isDebuggable = JarvisCoreManager.getInstance().getDebugConfig().isDebug();
        }

        return isDebuggable;
    }
}
