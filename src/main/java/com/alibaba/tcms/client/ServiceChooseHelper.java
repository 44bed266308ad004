/*
 * Starts and stops the push service by sending explicit intents to TCMSService inside a named
 * package, which is the current app's package for starts and the package from chooseService for
 * stops. Start requests are dropped unless the network-mode flag allows them. A stop is sent
 * through startService with a stop command extra, so the service must read the command extra to
 * tell the two apart.
 */
package com.alibaba.tcms.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.tcms.service.TCMSService;
import com.alibaba.wxlib.util.SysUtil;

public class ServiceChooseHelper {

    public static final String TAG = "ServiceChooseHelper";

    public static ClientRegInfo chooseService(Context context) {
        return SDKHelper.chooseService(context);
    }

    public static void startService(Context context, String push_channel_key) {
        startService(context, context.getPackageName(), push_channel_key, false);
    }

    /**
     * Same as startService, except the intent is marked as coming from initialization, which adds
     * the command and appId extras.
     */
    public static void startServiceFromInit(Context context, String push_channel_key) {
        startService(context, context.getPackageName(), push_channel_key, true);
    }

    private static void startService(Context context, String appname, String push_channel_key, boolean fromInit) {
        // Any null argument silently drops the request.
        if (context == null || appname == null || push_channel_key == null) {
            return;
        }

        WxLog.i(TAG, "SysUtil.sInetMode:" + SysUtil.sInetMode);
        // Needs a positive mode with bit 0 set: mode 3 passes, while mode 2 or 0 returns without
        // starting anything.
        if((SysUtil.sInetMode <= 0) || ((SysUtil.sInetMode & 1) == 0)) {
            return;
        }

        Intent intent = new Intent();

        // 只有在初始化时带appId 和 command 字段
        if (fromInit) {
            intent.putExtra("command", "xpushnative://xpush/serviceStart");
            intent.putExtra("appId", SysUtil.sAPPID);
        }
        // Push通道KEY
        if (!TextUtils.isEmpty(push_channel_key)) {
            intent.putExtra("push_channel_key", push_channel_key);
        }


        WxLog.i(
                TAG,
                "startService,  conetxt.getPackageAppName:" + context.getPackageName() + " appname:" + appname);
        intent.setComponent(new ComponentName(appname, TCMSService.class.getName()));
        try {
            context.startService(intent);
        } catch (Exception e) {
            WxLog.e(TAG, "startService err=" + e.getMessage());
        }
    }

    public static void stopService(Context context) {
        // chooseService always fills appname with the current app's package, so this stops the
        // service in the caller's own package.
        stopService(context, ServiceChooseHelper.chooseService(context).appname);
    }

    public static void stopService(Context context, String appname) {
        Intent intent = new Intent();
        intent.putExtra("command", "xpushnative://xpush/serviceStop");

        intent.setComponent(new ComponentName(appname, TCMSService.class.getName()));
        try {
            context.startService(intent);
        } catch (Throwable e) {
            WxLog.e(TAG, "stopService:" + e.getMessage());
        }
    }

    public static void exitService(Context context) {
        stopService(context);
    }

}
