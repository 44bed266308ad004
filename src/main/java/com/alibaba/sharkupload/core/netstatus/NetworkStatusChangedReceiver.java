/*
 * Forwards each received broadcast, whatever its action, to
 * NetworkStatusProvider.onNetworkChanged, which re-detects the network and calls every registered
 * NetStatusListener.
 */
package com.alibaba.sharkupload.core.netstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网络变化的广播接收者
 */
public class NetworkStatusChangedReceiver extends BroadcastReceiver{

    /**
     * 网络状态改变的监听器
     */
    public interface NetStatusListener {
        /**
         * 网络类型改变 由WIFI->3G  wifi->nonet等
         */
        public void onNetStatusChange();
    }

    /**
     * The intent is passed on, but the provider ignores it and asks ConnectivityManager for the
     * current state instead.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        //转给provider
        NetworkStatusProvider.onNetworkChanged(context,intent);
    }
}
