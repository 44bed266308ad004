/*
 * Answers presence questions through PackageManager. isinstalled looks up a package by name.
 * isTCMServiceExists asks whether an explicit intent naming TCMSService's class inside a given
 * package resolves to a service. Lookup failures make either method return false rather than
 * throw.
 */
package com.alibaba.tcms.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.alibaba.tcms.service.TCMSService;

import java.util.List;

/**
 * 用于检测该包名的应用是否存在
 *
 */
public class AppCheckUtil {
    public static boolean isinstalled(Context context, String packageName) {
        // Get packagemanager
        PackageManager pm = context.getPackageManager();
        try {
            // Return package info, if error then not installed
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            // Flags of 0 request only basic package info, which is enough to prove that the
            // package exists.
            if (pi!=null) {
                return true;
            }
        } catch(PackageManager.NameNotFoundException ex) {
            // desired package is not installed
        }
        return false;
    }

    /*
     * 检测指定包名的应用中是否存在 TCMSService
     * packageName 需要检测的包名
     * @return 未找到该服务时返回 false
     */
    public static boolean isTCMServiceExists(Context context, String packageName){
        // 任何异常都视为服务不存在

        try {
            PackageManager pManager = context.getPackageManager();
            Intent intent = new Intent();
            // The component pairs the other package with this library's class name, so it matches
            // only if that app declares a service with the same fully qualified name.
            intent.setComponent(new ComponentName(packageName, TCMSService.class.getName()));
            List<ResolveInfo> resolveServices = pManager.queryIntentServices(intent, 0);
            // A null or empty result means nothing resolved, and only the first entry is examined.
            if (resolveServices != null && !resolveServices.isEmpty()) {
                ResolveInfo service = resolveServices.get(0);
                if (service != null) {
                    return true;
                }
            }
        }catch (Exception e){
            return false;
        }
        return false;
    }
}
