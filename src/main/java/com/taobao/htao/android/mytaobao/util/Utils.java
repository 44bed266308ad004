/*
 * Small helpers: one picks the status-bar styling by Android version, and the other collects app
 * and device details as JSON and passes them to a callback.
 */
package com.taobao.htao.android.mytaobao.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.util.SystemBarDecorator;

public class Utils {

    public static void setupLightStatusBar(SystemBarDecorator systemBarDecorator){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            systemBarDecorator.enableImmersiveStatusBar(true);//设置沉浸效果，并打开6.0以上版本状态栏字体灰
        }else {
            systemBarDecorator.enableImmersiveStatusBar();//4.0以上版本执行沉浸效果
        }
    }

    /**
     * Collects the app version and the device's model and system version as a JSON text, and
     * hands it to getter.
     */
    public static void getAppInfo(Context context, IGetInfo getter) {
        JSONObject info = new JSONObject();
        // If the package lookup fails, appVersion is set to an empty string instead of aborting,
        // so the model and OS fields are still filled and the callback still runs.
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("appVersion", pi.versionName);
        } catch (Exception e) {
            info.put("appVersion", "");
        }
        info.put("model", Build.MODEL);
        info.put("osVersion", Build.VERSION.RELEASE);
        // The callback runs synchronously on the caller's thread, before getAppInfo returns.
        getter.onFinish(info.toJSONString());
    }

    public interface IGetInfo {
        void onFinish(String s);
    }
}
