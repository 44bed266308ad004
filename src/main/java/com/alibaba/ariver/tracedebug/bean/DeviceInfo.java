/*
 * Plain data holder for device, package and container details, with a getter and setter for every
 * field except platform. getDeviceInfo creates an instance with only the device name, brand and OS
 * version filled from android.os.Build. Every other field stays null or 0 until the caller sets
 * it, and no setter checks or converts its value.
 */
package com.alibaba.ariver.tracedebug.bean;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;

import tb.ComponentRegistry;

public class DeviceInfo {
    private String devName; //设备名称
    private String devBrand; //设备品牌
    private String systemVersion; //操作系统版本
    private String appId; //小程序id
    private String appName; //小程序名称
    private String appVersion; //小程序版本
    /**
     * Fixed to Android by the constructor and has no setter, so every instance reports the same
     * value.
     */
    private final String platform;
    private String devNetworkType; //可用网络环境

    private String packageUrl; //小程序包下载地址
    /**
     * Kept as a string rather than a number, so the setter stores whatever text the caller passes.
     */
    private String packageSize; //小程序包大小
    private String appHome; //首页路径

    /**
     * startTime and baseTime are stored exactly as given; the class does no arithmetic on them and
     * assumes no unit.
     */
    private long startTime;
    private long baseTime;
    private String clientName; //容器名称
    private String clientVersion; //容器版本
    private String appxVersion;

    /**
     * subPackages and newSubPackages hold the JSONObject that was passed in, not a copy. Edits
     * made through the setter's argument or the getter's result therefore change this bean.
     */
    private JSONObject subPackages;
    /**
     * Defaults to 0 when never set, which this class cannot tell apart from an explicit zero.
     */
    private int configPageNum;
    /**
     * The new* fields are stored separately from packageUrl, packageSize and subPackages; nothing
     * in this class links them or copies one set into the other.
     */
    private String newPackageUrl;
    private String newPackageSize;
    private JSONObject newSubPackages;

    static {
        ComponentRegistry.register(1324644709);
    }

    public DeviceInfo() {
        platform = "Android";
    }

    public String getDevNetworkType() {
        return devNetworkType;
    }

    public void setDevNetworkType(String devNetworkType) {
        this.devNetworkType = devNetworkType;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getDevBrand() {
        return devBrand;
    }

    public void setDevBrand(String devBrand) {
        this.devBrand = devBrand;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppHome() {
        return appHome;
    }

    public void setAppHome(String appHome) {
        this.appHome = appHome;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getAppxVersion() {
        return appxVersion;
    }

    public void setAppxVersion(String appxVersion) {
        this.appxVersion = appxVersion;
    }

    public String getPackageSize() {
        return packageSize;
    }

    public void setPackageSize(String packageSize) {
        this.packageSize = packageSize;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public long getBaseTime() {
        return baseTime;
    }

    public void setBaseTime(long baseTime) {
        this.baseTime = baseTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getConfigPageNum() {
        return configPageNum;
    }

    public void setConfigPageNum(int configPageNum) {
        this.configPageNum = configPageNum;
    }

    public JSONObject getSubPackages() {
        return subPackages;
    }

    public void setSubPackages(JSONObject subPackages) {
        this.subPackages = subPackages;
    }

    public String getNewPackageSize() {
        return newPackageSize;
    }

    public void setNewPackageSize(String newPackageSize) {
        this.newPackageSize = newPackageSize;
    }

    public String getNewPackageUrl() {
        return newPackageUrl;
    }

    public void setNewPackageUrl(String newPackageUrl) {
        this.newPackageUrl = newPackageUrl;
    }

    public JSONObject getNewSubPackages() {
        return newSubPackages;
    }

    public void setNewSubPackages(JSONObject newSubPackages) {
        this.newSubPackages = newSubPackages;
    }

    public String getPlatform(){
        return platform;
    }

    /**
     * Build.MODEL fills devName, Build.MANUFACTURER fills devBrand and Build.VERSION.RELEASE fills
     * systemVersion. For example, on a device whose model string is M, getDevName returns M. Each
     * call makes a new instance.
     */
    public static DeviceInfo getDeviceInfo() {
        DeviceInfo devInfo = new DeviceInfo();
        devInfo.setDevName(Build.MODEL);
        devInfo.setDevBrand(Build.MANUFACTURER);
        devInfo.setSystemVersion(Build.VERSION.RELEASE);
        return devInfo;
    }
}
