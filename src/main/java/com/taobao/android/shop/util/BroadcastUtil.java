/*
 * Process-wide wrapper over LocalBroadcastManager. register stores the manager it gets from the
 * context, and unRegister and send reuse that stored manager. So register must run at least once
 * first; until then, send and unRegister silently do nothing.
 */
package com.taobao.android.shop.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * @descrption 广播发送接收类
 */
public class BroadcastUtil {

    /**
     * Created lazily on the first instance() call and then kept for the process.
     */
    private static BroadcastUtil mInstance;

    private LocalBroadcastManager mLocalBroadCastMgr;

    public static BroadcastUtil instance() {
        if (mInstance == null) {
            mInstance = new BroadcastUtil();
        }

        return mInstance;
    }

    public void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        if (localBroadcastManager != null) {
            mLocalBroadCastMgr = localBroadcastManager;
            mLocalBroadCastMgr.registerReceiver(receiver, filter);
        }
    }

    public void unRegister(BroadcastReceiver intent) {
        if (mLocalBroadCastMgr != null && intent != null) {
            mLocalBroadCastMgr.unregisterReceiver(intent);
        }
    }

    public void send(Intent intent) {
        if (mLocalBroadCastMgr != null) {
            mLocalBroadCastMgr.sendBroadcast(intent);
        }
    }
}
