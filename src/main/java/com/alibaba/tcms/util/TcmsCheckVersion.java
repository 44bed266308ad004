/*
 * Debug-only checks of the tcms setup that return at once when SysUtil.isDebug() is false. doCheck
 * compares the push version string with an expected one and throws an Error on any mismatch.
 * checkManifast requires an application icon, then reads the manifest entries for TCMSService and
 * MonitorActivity through PackageManager. It throws RuntimeException when their process name lacks
 * ":TcmsService", when MonitorActivity is not singleInstance, or when TCMSService is not declared.
 */
package com.alibaba.tcms.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.alibaba.tcms.PushVersionWrapper;
import com.alibaba.tcms.service.MonitorActivity;
import com.alibaba.tcms.service.TCMSService;
import com.alibaba.wxlib.util.SysUtil;

/**
 * 该类用于检测tcms相关环境
 */
public final class TcmsCheckVersion {
    public static final void doCheck(String targetVersion) {
        // Release builds skip the check entirely, so a version mismatch can only throw in debug
        // builds.
        if(!SysUtil.isDebug()){
            return;
        }

        String version = PushVersionWrapper.getVersion();
        // The comparison is an exact string match: "2.0.1" against "2.0.1 " fails, and a null
        // targetVersion also fails and throws.
        if (!version.equals(targetVersion)) {
            throw new Error("错误提示: IMCore.jar 版本不匹配,当前版本为:" + version + ", 请获取目标版本:"
                    + targetVersion);
        }

    }

    private static void checkManifast(Context context){
        if(!SysUtil.isDebug()){
            return;
        }

        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // An icon of 0 means no icon resource id is set on the application element.
        if(applicationInfo.icon == 0){
            throw new RuntimeException("plesase set application icon!!!");
        }
        // ------------------------------------------检测 TcmsService配置--------------------
        ComponentName tcmsService = new ComponentName(context, TCMSService.class);
        try {
            // An undeclared component makes this call throw NameNotFoundException, which the catch
            // below turns into a RuntimeException.
            ServiceInfo serviceInfo = context.getPackageManager().getServiceInfo(tcmsService, PackageManager.GET_META_DATA);
            if(serviceInfo == null){
                throw new RuntimeException("serviceInfo is null, 请在AndroidManifest.xml中增加TcmsService配置");
            }
            // The check uses contains, so a process name such as "com.example:TcmsService" passes
            // because the app package prefixes the ":TcmsService" suffix.
            if(!serviceInfo.processName.contains(":TcmsService")){
                throw new RuntimeException("请在AndroidManifest.xml中正确配置TcmsService : android:process=\":TcmsService\"");
            }

        }catch (PackageManager.NameNotFoundException e){
            // 查询不到,需要检验配置文件
            throw new RuntimeException("请在AndroidManifest.xml中增加TcmsService配置");
        }

        // ----------------------------------------检测 MonitorActivity 配置-----------------
        ComponentName monitorActivity = new ComponentName(context, MonitorActivity.class);
        try {
            ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(monitorActivity, PackageManager.GET_META_DATA);
            if(activityInfo == null){
                throw new RuntimeException("请在AndroidManifest.xml中增加MonitorActibity配置");
            }
            if(!activityInfo.processName.contains(":TcmsService")){
                throw new RuntimeException("请在AndroidManifest.xml中正确配置MonitorActivity : android:process=\":TcmsService\"");
            }
            // Only singleInstance is accepted, and any other launchMode value throws.
            if(activityInfo.launchMode != ActivityInfo.LAUNCH_SINGLE_INSTANCE){
                throw new RuntimeException("请在AndroidManifest.xml中正确配置MonitorActivity : android:launchMode=\"singleInstance\"");
            }
        }catch (PackageManager.NameNotFoundException e){
            String pkg = context.getPackageName();
            String cls = MonitorActivity.class.getName();
            String clsInfo = "packageName=" + pkg + " class=" + cls;
        }
    }
}
