/*
 * Logs each stage of WindVane's package-app update process through TaoLog: the global config
 * update, then per app the download, progress, unzip, verify and copy steps, success or error, and
 * finally completion of all apps. It keeps no state beyond its log tag, and its two methods that
 * return a value both return false.
 */
package com.ali.user.mobile.windvane;

import android.taobao.windvane.connect.HttpRequest;
import android.taobao.windvane.packageapp.WVPackageAppMonitor;
import android.taobao.windvane.packageapp.zipapp.data.AppInfo;
import android.taobao.windvane.util.TaoLog;

public class WVPacakageAppMonitorSample implements WVPackageAppMonitor {

    /**
     * The class's simple name, shared as the tag by every log call below.
     */
    private String TAG = WVPacakageAppMonitorSample.class.getSimpleName();

    //===================================================更新流程开始==================================================================

    @Override
    public void onStartUpdateGlobalConfig() {
        TaoLog.d(TAG, "onStartUpdateGlobalConfig");
    }

    @Override
    public void onFailUpdateGlobalConfig(int errorCode, String errorMag) {
        TaoLog.d(TAG, "onFailUpdateGlobalConfig code " + errorCode + "errorMag:" + errorMag);
    }

    @Override
    public void onSucceedUpdateGlobalConfig(String globalconfig) {
        TaoLog.d(TAG, "onSucceedUpdateGlobalConfig globalconfig:【 " + globalconfig + "】");
    }

    public boolean onCancelUpdateApp(String appName, AppInfo info) {
        // info must be non-null, as its toString is logged; appName is not used.
        TaoLog.d(TAG, "onStartUpdateApp info:【 " + info.toString() + "】");

        // Returns false whatever app or info is passed.
        return false;
    }

    @Override
    public void onStartDownLoadApp(String appName, HttpRequest request) {
        // request must be non-null, since its toString is logged.
        TaoLog.d(TAG, "onStartDownLoadApp appName:【 " + appName + "】" + "request :" + request.toString());
    }

    @Override
    public void onDownLoadingApp(String appName, float appProgress) {
        // appProgress is logged as given, with no scaling or rounding.
        TaoLog.d(TAG, "onDownLoadingApp appName:【 " + appName + "】" + "percent :" + appProgress);
    }

    @Override
    public void onStartUnzipApp(String appName) {
        TaoLog.d(TAG, "onStartUnzipApp appName:【 " + appName + "】");
    }

    @Override
    public void onStartVerifyApp(String appName) {
        TaoLog.d(TAG, "onStartVerifyApp appName:【 " + appName + "】");
    }

    @Override
    public void onStartCopyApp(String appName) {
        TaoLog.d(TAG, "onStartCopyApp appName:【 " + appName + "】");
    }

    @Override
    public void onSucceedAppUpdate(String appName) {
        TaoLog.d(TAG, "onSucceedAppUpdate appName:【 " + appName + "】");
    }

    @Override
    public boolean onErrorAppUpdate(String appName, int errorCode, String errorMsg) {
        TaoLog.d(TAG, "onErrorAppUpdate appName:【 " + appName + "】" + "code：【" + errorCode + "】" + "errorMsg：【" + errorMsg + "】");
        // Returns false for every app and error code.
        return false;
    }

    @Override
    public void onSucceedAllappUpdate() {
        TaoLog.d(TAG, "onSucceedAllappUpdate");
    }

}
