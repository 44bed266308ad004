/*
 * Holds the host app's settings that the login SDK reads through DataProviderFactory: keys,
 * channel, version, device identifiers, environment, site and language. Most values are plain
 * fields set by setters or by subclasses. A few getters derive a value from the context (package
 * name, app label, ANDROID_ID) and so return null until setContext has been called.
 */
package com.ali.user.mobile.app.dataprovider;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;

import java.util.Locale;

/**
 * 接入方提供给登录SDK的应用信息，默认值可由子类修改
 */
public class DataProvider {
    protected Context context;
    protected String appkey;
    protected String ttid;
    protected String productVersion;
    protected String productId;
    protected String oceanAppkey;
    protected String deviceId;
    protected String tid;
    protected String imei;
    protected String imsi;
    /**
     * 1 日常，2 预发，3 线上
     */
    protected int envType = 3;
    protected int site = 0;
    protected boolean isUnitDeploy = false;
    protected Locale currentLanguage;

    /**
     * 注册页人机校验是否降级，TaobaoAppProvider带开关
     */
    public boolean isRegisterMachineCheckDegrade() {
        return false;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    /**
     * 应用标识，默认是包名
     */
    public String getAppId() {
        return context == null ? null : context.getPackageName();
    }

    public String getAppName() {
        if (context == null) {
            return null;
        }
        // Reads the application label through the package manager; null when there is no context
        // or no ApplicationInfo.
        ApplicationInfo info = context.getApplicationInfo();
        return info == null ? null : String.valueOf(info.loadLabel(context.getPackageManager()));
    }

    public String getTTID() {
        return ttid;
    }

    public void setTTID(String ttid) {
        this.ttid = ttid;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    public String getProductId() {
        return productId;
    }

    public String getOceanAppkey() {
        return oceanAppkey;
    }

    /**
     * 设备号，未设置时取ANDROID_ID
     */
    public String getDeviceId() {
        // The ANDROID_ID lookup happens once and is kept in deviceId. With no context nothing is
        // stored, and a later call after setContext tries again.
        if (deviceId == null && context != null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    public String getTID() {
        return tid;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public int getEnvType() {
        return envType;
    }

    public void setEnvType(int envType) {
        this.envType = envType;
    }

    public int getSite() {
        return site;
    }

    public boolean isUnitDeploy() {
        return isUnitDeploy;
    }

    /**
     * 登录页使用的语言，未设置时为系统语言
     */
    public Locale getCurrentLanguage() {
        // A null language falls back to the default locale on every call, so setLanguage(null)
        // returns to the system language.
        return currentLanguage == null ? Locale.getDefault() : currentLanguage;
    }

    public void setLanguage(Locale language) {
        this.currentLanguage = language;
    }
}
