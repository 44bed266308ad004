/*
 * Keeps a process-wide cached network classification and a network identifier, both refreshed by
 * detectNetworkStatus. The receiver calls onNetworkChanged, which re-detects and then notifies the
 * listeners added through addListener; getNetworkStatus returns the cache, detecting once from the
 * application context if nothing has been detected yet. Each detection also overwrites networkId
 * with the Wi-Fi SSID, a cell identifier string or the no-network constant, so getNetworkId
 * reflects the most recent detection.
 */
package com.alibaba.sharkupload.core.netstatus;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.alibaba.taffy.mvc.TAF;

import java.util.ArrayList;

/**
 * 网络状态Provider 提供当前的网络状态 以及基础的添加网络状态改变监听、SSID、BSSID情况
 */
public class NetworkStatusProvider {
    /**
     * Written only as a side effect of detectNetworkStatus; until the first detection it already
     * equals NONET_UNIQUE_ID.
     */
    private static String networkId  ="UPLOAD_NO_NET_ID";
    /**
     * Duplicates are kept, so a listener added twice is notified twice, and each removeListener
     * call drops one occurrence.
     */
    private static ArrayList<NetworkStatusChangedReceiver.NetStatusListener> listeners = new ArrayList<NetworkStatusChangedReceiver.NetStatusListener>();
    /**
     * 无网络的ID
     */
    public static final String NONET_UNIQUE_ID = "UPLOAD_NO_NET_ID";
    /**
     * 网络状态
     */
    public static enum NetworkStatus {STATUS_NONET, STATUS_WIFI, STATUS_4G, STATUS_3G, STATUS_2G};
    /**
     * 当前网络状况
     */
    private static NetworkStatus currentStatus;

    /**
     * 添加网络状态改变的监听器
     */
    public static void addListener(NetworkStatusChangedReceiver.NetStatusListener listener) {
        if(listener == null) {
            return;
        }
        listeners.add(listener);
    }
    /**
     * 移除网络状态改变的监听器
     */
    public static void removeListener(NetworkStatusChangedReceiver.NetStatusListener listener) {
        if(listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * 由NetworkStatusChangedReceiver代理过来
     */
    public static void onNetworkChanged(Context context, Intent intent) {
        // The cache is updated before the loop so a listener that calls getNetworkStatus sees the
        // new value rather than the old one.
        currentStatus = detectNetworkStatus(context);
        Log.i("NetworkStatusProvider", "网络状态发送变化 当前为=" + currentStatus);
        for(NetworkStatusChangedReceiver.NetStatusListener listener: listeners) {
            if(listener != null) {
                listener.onNetStatusChange();
            }
        }
    }

    /**
     * 获取当前的网络状态
     * @return 当前的网络状态
     */
    public static NetworkStatus getNetworkStatus() {
        if(currentStatus == null) {
            currentStatus = detectNetworkStatus(TAF.application());
            Log.i("NetworkStatusProvider", "网络状态当前为=" + currentStatus);
        }
        return currentStatus;
    }

    public static String getNetworkId() {
        return networkId;
    }

    /**
     * 获取当前网络状态
     * @param context
     * @return 当前网络状态
     * @see NetworkStatus
     */
    public static NetworkStatus detectNetworkStatus(Context context) {
        //获取系统的连接服务
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取活动网络信息
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            //没有活动的网络
            networkId = NONET_UNIQUE_ID;
            return NetworkStatus.STATUS_NONET;
        }
        if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            //wifi的类型
            networkId = getWifiSsid();
            return NetworkStatus.STATUS_WIFI;
        } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            //2、3、4g在一起，网络id不一样
            int networkSubType = activeNetInfo.getSubtype();
            networkId = getCellNetworkId();
            TelephonyManager mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only non-roaming LTE counts as 4G; roaming LTE matches none of the later tests and
            // ends up as STATUS_2G, as do EVDO_0 and CDMA while roaming.
            if (networkSubType == TelephonyManager.NETWORK_TYPE_LTE  //4G
                    && !mTelephonyManager.isNetworkRoaming()) {  //且国内
                return NetworkStatus.STATUS_4G;
            } else if(networkSubType == TelephonyManager.NETWORK_TYPE_HSDPA  //3G
                    || networkSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || (networkSubType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !mTelephonyManager.isNetworkRoaming())) {
                return NetworkStatus.STATUS_3G;
            } else if (networkSubType == TelephonyManager.NETWORK_TYPE_GPRS  //2G
                    || networkSubType == TelephonyManager.NETWORK_TYPE_EDGE
                    || (networkSubType == TelephonyManager.NETWORK_TYPE_CDMA && !mTelephonyManager.isNetworkRoaming()))
            {
                // This branch and the fall-through return the same value, so every mobile subtype
                // other than non-roaming LTE or the listed 3G types reports STATUS_2G.
                return NetworkStatus.STATUS_2G;
            }
            //其余移动网络也按2G处理
            return NetworkStatus.STATUS_2G;
        }
        // Active networks that are neither Wi-Fi nor mobile are reported exactly like having no
        // network, including the networkId reset.
        networkId = NONET_UNIQUE_ID;
        return NetworkStatus.STATUS_NONET;
    }

    /**
     * 获取Wifi的SSID
     * @return wifi的SSID
     */
    private static String getWifiSsid(){
        // Any failure, e.g. a null WifiManager or WifiInfo, is caught and replaced by a fixed
        // placeholder id.
        try {
            WifiManager wm = (WifiManager) TAF.application().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = wm.getConnectionInfo();
            Log.i("NetworkStatusProvider", "wifi ssid:bssid " + wi.getSSID() + ":" + wi.getBSSID());
            return wi.getSSID();
        }catch(Throwable t){
            //对于不能获取wifi信息抛异常的情况，记为emptyssid
            return  "emptyssid";
        }
    }

    /**
     * 获取移动网络的基础ID = mcc + mnc + lac + cid
     * @return 运营商的唯一id
     */
    private static String getCellNetworkId() {
        // Each part defaults to 0 and keeps that value if its lookup fails, so the result is
        // always a four-part string.
        int nearbyCid = 0;
        int nearbyLac = 0;
        int originalMCC = 0;
        int originalMNC = 0;
        TelephonyManager mTelephonyManager = null;
        try {
            mTelephonyManager = (TelephonyManager) TAF.application().getSystemService(Context.TELEPHONY_SERVICE);
           String NetworkOperator = mTelephonyManager.getNetworkOperator();
            // Splits the operator code after its third character, e.g. "12345" gives MCC 123 and
            // MNC 45; an empty or too-short string throws and both stay 0.
            originalMCC = Integer.parseInt(NetworkOperator.substring(0, 3));
            originalMNC = Integer.parseInt(NetworkOperator.substring(3));
        } catch (Throwable t) {
        }
        try {
            // MNC 2 selects the CDMA cell location, reading its network id and base station id
            // into the lac and cid slots; any other MNC reads the GSM location. A failed cast, a
            // null location or a null manager left by the first block is swallowed, leaving both
            // at 0.
            if(originalMNC == 2) { //mnc为2时按cdma网络处理
                CdmaCellLocation cellLocation = (CdmaCellLocation) mTelephonyManager.getCellLocation();
                nearbyLac = cellLocation.getNetworkId();
                nearbyCid = cellLocation.getBaseStationId();
            } else {  //除了02，其他的都是gsm网络
                GsmCellLocation cellLocation = (GsmCellLocation) mTelephonyManager.getCellLocation();
                nearbyLac = cellLocation.getLac();
                nearbyCid = cellLocation.getCid();
            }
        } catch (Throwable t) {
        }
        // Joined with colons as mcc:mnc:lac:cid, e.g. "123:45:0:0" when no cell location could be
        // read.
        return new StringBuffer().append(originalMCC).append(":")
                .append(originalMNC).append(":").append(nearbyLac)
                .append(":").append(nearbyCid).toString();
    }
}
