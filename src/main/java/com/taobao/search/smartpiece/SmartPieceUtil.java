/*
 * Static helpers for reading URL query parameters and stripping http or https schemes, for reading
 * screen and status-bar sizes, for reading booleans from fastjson options, and for reporting
 * success or failure to AppMonitor under the module "SmartPiece".
 */
package com.taobao.search.smartpiece;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;

public class SmartPieceUtil {

    /**
     * 从url上面根据key获取value
     */
    public static String getParamFromUrl(String url, String key) {
        String result = "";
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return result;
        }
        Uri uri;
        try {
            uri = Uri.parse(url);
        } catch (Throwable e) {
            e.printStackTrace();
            return result;
        }
        result = uri.getQueryParameter(key);
        return result;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the system "status_bar_height" dimension by name; an identifier of 0 means not
        // found and the method returns 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int dimension = 0;
        if (id > 0) {
            dimension = context.getResources().getDimensionPixelOffset(id);
        }
        return dimension;
    }

    /**
     * Get url by trimming 'http://' or 'https://'
     */
    public static String getUrlWithoutProtocol(@Nullable String url) {
        String result;

        if (TextUtils.isEmpty(url)) {
            result = "";
        } else {
            result = url;
            url = fixScheme(url);
            if (url.startsWith("http://")) {
                result = url.substring(7);
            }
            if (url.startsWith("https://")) {
                result = url.substring(8);
            }
        }
        return result;
    }

    @NonNull
    private static String fixScheme(@Nullable String url) {
        return isSchemeLessUrl(url) ? "http:" + url : url;
    }

    private static boolean isSchemeLessUrl(String url) {
        return url.startsWith("//");
    }

    /**
     * 从JSONObject中获取Boolean值
     */
    public static boolean getBooleanValueOfOptions(JSONObject options, String key, Boolean defaultValue) {
        // The default applies to null options, an empty key, or a missing or null value; any other
        // stored value is converted by fastjson's getBoolean.
        if(options == null){
            return defaultValue;
        }
        if(TextUtils.isEmpty(key)){
            return defaultValue;
        }
        Boolean result = options.getBoolean(key);
        if(result != null){
            result = result.booleanValue();
        } else {
            result = defaultValue;
        }
        return result;
    }

    /**
     * appmonitor commit fail
     */
    public static void monitorFail(String monitorPoint, String arg, String errorCode, String errorMsg) {
        // With an empty arg the shorter commitFail overload is used, so no argument is recorded.
        if(TextUtils.isEmpty(arg)){
            AppMonitor.Alarm.commitFail("SmartPiece", monitorPoint, errorCode, errorMsg);
        } else {
            AppMonitor.Alarm.commitFail("SmartPiece", monitorPoint, arg, errorCode, errorMsg);
        }
    }

    /**
     * appmonitor commit success
     */
    public static void monitorSuccess(String monitorPoint, String args) {
        // Records a success for the given point under the "SmartPiece" module.
        AppMonitor.Alarm.commitSuccess("SmartPiece", monitorPoint, args);
    }


}
