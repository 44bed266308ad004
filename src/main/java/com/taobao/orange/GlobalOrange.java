/*
 * Holds process-wide state shared by the config code: the application context, the app key and
 * version read from the mtop SDK configuration, the current environment, and whether the app is in
 * the background. The context is static and is set through setContext; the other values live on a
 * lazily created singleton.
 */
package com.taobao.orange;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.orange.util.OLog;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.SDKConfig;

public class GlobalOrange {

    /**
     * Volatile so that the double-checked locking in getInstance never publishes a half-built
     * instance.
     */
    private static volatile GlobalOrange mInstance;
    private ENV mEnv = ENV.ONLINE;
    private String mAppkey = null;
    private String mAppVersion = null;
    private static Context mContext;
    private boolean mIsBackground = false;

    public static GlobalOrange getInstance() {
        if (mInstance == null) {
            synchronized (GlobalOrange.class) {
                if (mInstance == null) {
                    mInstance = new GlobalOrange();
                }
            }
        }
        return mInstance;
    }

    public static void setContext(Context context) {
        // Stores the application context rather than the one passed in, so a shorter-lived
        // component context is not kept.
        mContext = context.getApplicationContext();
    }

    public static Context getContext() {
        if (mContext == null) {
            OLog.e("GlobalOrange", "getContext context is null");
        }
        return mContext;
    }

    public String getAppkey() {
        if (mAppkey == null) {
            // Cached after the first non-null read, so later changes in SDKConfig are not seen.
            mAppkey = SDKConfig.getInstance().getGlobalAppKey();
            OLog.i("GlobalOrange", "getAppkey" + mAppkey);
        }
        return mAppkey;
    }


    /**
     * 获取主应用版本号
     *
     * @return
     */
    public String getAppVersion() {
        try {
            // Queried again on each call while still empty; an exception leaves the earlier value,
            // which may be null.
            if (TextUtils.isEmpty(mAppVersion)) {
                mAppVersion = SDKConfig.getInstance().getGlobalAppVersion();
                OLog.i("GlobalOrange", "getAppVersion" + mAppVersion);
            }
        } catch (Exception e) {
            OLog.e("GlobalOrange", "getAppVersion", e);
        }
        return mAppVersion;
    }

    /**
     * 获取当前环境 线上/预发/测试
     *
     * @return
     */
    public ENV getEnv() {
        // Recomputed on every call, and mEnv keeps the last result only to log switches. Both TEST
        // and TEST_SANDBOX map to TEST, and any value matched by none of the branches yields
        // ONLINE.
        EnvModeEnum temp = SDKConfig.getInstance().getGlobalEnvMode();
        ENV result = ENV.ONLINE;
        if (temp == EnvModeEnum.ONLINE) {
            result = ENV.ONLINE;
        } else if (temp == EnvModeEnum.PREPARE) {
            result = ENV.PREPARE;
        } else if (temp == EnvModeEnum.TEST || temp == EnvModeEnum.TEST_SANDBOX) {
            result = ENV.TEST;
        }
        if (mEnv != result) {
            mEnv = result;
            OLog.i("GlobalOrange", "env switch to" + mEnv);
        }
        return mEnv;
    }

    /**
     * 设置是否是后台状态
     *
     * @param isBackground
     */
    public void setBackground(boolean isBackground) {
        this.mIsBackground = isBackground;
    }

    /**
     * 获取是否是后台状态
     *
     * @return
     */
    public boolean getBackground() {
        return mIsBackground;
    }

    /**
     * 环境: online/ pre/ test
     */
    public enum ENV {
        /**
         * 环境类型
         */
        ONLINE(0, "online"), PREPARE(1, "pre"), TEST(2, "test");

        private ENV(int modeValue, String des) {
            this.envMode = modeValue;
            this.des = des;
        }

        /**
         * @return the modeValue
         */
        public int getModeValue() {
            return envMode;
        }

        /**
         * @return the des
         */
        public String getDes() {
            return des;
        }

        private int envMode;
        private String des;
    }

}
