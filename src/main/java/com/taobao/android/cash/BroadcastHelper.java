/*
 * Sends intents only inside the app through LocalBroadcastManager and logs each action with its
 * result.
 */
package com.taobao.android.cash;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.tao.log.TLog;

/**
 * Description: 本地广播工具类，通过本地广播分离业务
 */
public class BroadcastHelper {
    public static boolean sendLocalBroadCast(Context mContext, Intent intent) {
        // True only when at least one registered receiver matched the intent.
        boolean sendResult = LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(intent);
        TLog.logd("", intent.getAction() + "; sendResult=" + sendResult);
        return sendResult;
    }


}
