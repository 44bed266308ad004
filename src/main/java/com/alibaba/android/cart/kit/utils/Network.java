/*
 * Reads the active network from ConnectivityManager to report whether any network is usable and
 * which kind it is.
 */
package com.alibaba.android.cart.kit.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.wireless.trade.mcart.sdk.utils.NetType;

/**
 * 网络判断和检测类
 *
 */
public class Network {

    /**
     * 判断当前的网络是否可用
     *
     * @return 1. 如果获取网络状态异常，则假定网络可用；
     * 2. 如果context为null，则假定网络不可用
     */
    public static boolean available(Context context) {
        // Stays false when there is no active network.
        boolean available = false;

        if (context != null) {
            try {
                ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo net = connectivity.getActiveNetworkInfo();
                if (net != null) {
                    available = net.isAvailable();
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);

                available = true;
            }
        }

        return available;
    }

    /**
     * 获取网络类型
     */
    public static NetType type(Context context) {
        // Unlike available, this has no null check and no catch, so context must be non-null.
        ConnectivityManager cm
            = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        if (ni == null) {
            return NetType.NET_TYPE_UNKNOW;
        } else {
            // Mobile maps to NET_TYPE_23G and Wi-Fi to NET_TYPE_WIFI; any other type, like no
            // active network, gives NET_TYPE_UNKNOW.
            int type = ni.getType();
            if (type == ConnectivityManager.TYPE_MOBILE) {
                return NetType.NET_TYPE_23G;
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                return NetType.NET_TYPE_WIFI;
            } else {
                return NetType.NET_TYPE_UNKNOW;
            }
        }
    }

}
