/*
 * Keeps a process-wide view of the active data network and tells registered listeners when its
 * type changes. init registers a CONNECTIVITY_ACTION receiver and records the starting type as the
 * last known one. Each broadcast recomputes the current type, then notifyNetworkChanged calls
 * every listener if it differs from the last, updates the last type and the reported SDK info.
 * Classifying also sets mLocationInfo, read through getLocationId: the Wi-Fi SSID, or
 * "mcc:mnc:lac:cid" on mobile. An empty listener list triggers a TCMSService restart, and recycle
 * unregisters the receiver and drops all listeners.
 */
package com.alibaba.tcms.network;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.tcms.service.TCMSService;
import com.alibaba.tcms.track.SdkBaseInfoHelper;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.SysUtil;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络管理类
 */
public class NetworkManager {

	private static final String TAG = "NetworkManager";

	/**
	 * Created eagerly, so getInstance never returns null, but receiver registration and the
	 * context only exist after init.
	 */
	private static NetworkManager instance = new NetworkManager();

	/**
	 * May stay null if init fails; fetchActiveDataNetworkType retries the lookup through
	 * SysUtil.sApp.
	 */
	private ConnectivityManager mConnectionManager;

	/**
	 * Application context, so the receiver registration is not tied to a shorter-lived component
	 * passed to init; getBaseStationInfo reads it and needs init to have run.
	 */
	private Context context;

	private DataNetworkReceiver mDataNetworkReceiver = new DataNetworkReceiver();

	/** lastCommuType--上次保存的网络环境 */
	private CommuType lastCommuType = CommuType.COMMU_NULL;

	/** currentCommuType--当前的网络环境 */
	private CommuType currentCommuType = CommuType.COMMU_NULL;

	/**
	 * Copy-on-write lets listeners be added while a notification loop is iterating, each add
	 * copying the backing array.
	 */
	private List<NetworkChangedListener> networkChangedListeners = new CopyOnWriteArrayList<NetworkChangedListener>();

	/**
	 * Stays empty until the first classification finds an active network; a later lost connection
	 * leaves the previous value in place.
	 */
	private String mLocationInfo = "";

	private NetworkManager() {

	}

	public static NetworkManager getInstance() {
		return instance;
	}

	/**
	 * 初始化操作
	 * 
	 * @param context
	 */
	public void init(Context context) {
		this.context = context.getApplicationContext();
		try {
			mConnectionManager = (ConnectivityManager) this.context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		} catch (NullPointerException e) {
			WxLog.e(TAG, e.getMessage());
		}
		// 注册网络连接变化动作
		IntentFilter mIntentFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		// recycle sets the receiver to null, so this rebuilds it and lets init be called again
		// after recycle.
		if (mDataNetworkReceiver == null) {
			mDataNetworkReceiver = new DataNetworkReceiver();
		}
		this.context.registerReceiver(mDataNetworkReceiver, mIntentFilter);

		// The starting type goes into lastCommuType while currentCommuType stays COMMU_NULL, so a
		// first broadcast reporting the same type notifies no one.
		lastCommuType = fetchActiveDataNetworkType();
		SysUtil.setDataNetworkTypeOfTcp(lastCommuType.getTypeCode());
	}
	
	public CommuType getLastCommuType() {
		return lastCommuType;
	}

	/**
	 * 回收操作
	 * 
	 */
	public void recycle() {
		// Does nothing before init; the catch also absorbs the error from unregistering a receiver
		// that is not registered or already null.
		if (this.context != null) {
			try {
				this.context.unregisterReceiver(mDataNetworkReceiver);
			} catch (Throwable t) {
			}
			if (this.networkChangedListeners != null) {
				this.networkChangedListeners.clear();
			}
			mDataNetworkReceiver = null;
		}
	}

	/**
	 * 添加网络状态改变的监听器
	 * 
	 * @param listener
	 */
	public void addNetworkChangedListener(NetworkChangedListener listener) {
		networkChangedListeners.add(listener);
	}

	/**
	 * 当网络类型改变的时候调用，通知所有的监听器处理这个事件。
	 * 
	 */
	public void notifyNetworkChanged() {
		WxLog.d(TAG, "last commu Type:" + lastCommuType.getType() + "---current commu Type:"
				+ currentCommuType.getType());
		// Enum values compare by identity; e.g. last COMMU_WIFI and current COMMU_NET calls each
		// listener with COMMU_NET and makes it the last type, so a repeat COMMU_NET broadcast
		// calls none.
		if (networkChangedListeners != null
                && lastCommuType != currentCommuType) {//网络发生变化的时候
            for (int i = 0; i < networkChangedListeners.size(); i++) {
                networkChangedListeners.get(i).changeNetwork(
                        currentCommuType);
            }
            lastCommuType = currentCommuType;
            //修改上报信息
            SdkBaseInfoHelper.getInstance().setNetwork(currentCommuType);
        }
		
		// Checked on every call, changed or not; an empty list is taken as the service having lost
		// its listeners, so the service is restarted.
		if(networkChangedListeners == null || networkChangedListeners.size() == 0) {
			WxLog.d(TAG, "networkChangedListeners is null!");
			AppMonitorWrapper.counterCommit("Tcms", "Connection", "networkChangedListeners is null", 1.0);
			restartTCMSService();
		}
	}

	private void restartTCMSService() {
		// Stopping before starting forces a new service instance instead of merely redelivering a
		// start to a running one.
		Intent mIntent = new Intent(SysUtil.sApp, TCMSService.class);
		SysUtil.sApp.stopService(mIntent);
		SysUtil.sApp.startService(mIntent);
	}

    /**
     * 判断当前的网络类型
     * 
     *
     */
    private CommuType fetchActiveDataNetworkType() {
        NetworkInfo info = null;
        // Results: COMMU_NULL when there is no connectivity manager or no active network,
        // COMMU_UNKNOWN with location "unknown" plus the type code (code 7 gives "unknown7") for
        // types other than Wi-Fi and mobile.
        CommuType type = CommuType.COMMU_NULL;
        if (mConnectionManager == null) {
            mConnectionManager = (ConnectivityManager) SysUtil.sApp.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(mConnectionManager == null) {
                WxLog.d(TAG, "mConnectionManager fetchActiveDataNetworkType() is null!!!");
                return type;
            }
        }


        // Any exception here is logged and leaves info null, so the result is COMMU_NULL.
        try {
            info = mConnectionManager.getActiveNetworkInfo();
        } catch (Exception e) {
            WxLog.e(TAG, e.getMessage());
        }
        if (info != null) {
            int networkType = info.getType();
            type = CommuType.COMMU_UNKNOWN;
            mLocationInfo = "unknown"+networkType;
            if (networkType == ConnectivityManager.TYPE_WIFI) {
                type = CommuType.COMMU_WIFI;
                mLocationInfo = getSSID();
            } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                // The mobile extra info is lowercased with the default locale and matched against
                // fixed names; an empty, missing or unmatched value yields COMMU_NET.
                String extraInfo = info.getExtraInfo();
                if (extraInfo != null && !"".equals(extraInfo)) {
                    extraInfo = extraInfo.toLowerCase(Locale.getDefault());
                    WxLog.d(TAG, "extraInfo = " + extraInfo);
                    if (extraInfo.equals("cmwap")) {
                        type = CommuType.COMMU_CMWAP;
                    } else if (extraInfo.equals("uniwap")) {
                        type = CommuType.COMMU_UNIWAP;
                    } else if (extraInfo.equals("ctwap")) {
                        type = CommuType.COMMU_CTWAP;
                    } else if (extraInfo.equals("3gwap")) {
                        type = CommuType.COMMU_3GWAP;
                    } else if (extraInfo.equals("#777")) {
                        type = CommuType.COMMU_NET;
                    } else if (extraInfo.equals("3gnet")) {
                        type = CommuType.COMMU_3GNET;
                    } else if (extraInfo.equals("cmnet")) {
                        type = CommuType.COMMU_CMNET;
                    } else if (extraInfo.equals("uninet")) {
                        type = CommuType.COMMU_UNINET;
                    } else {
                        type = CommuType.COMMU_NET;
                    }
                } else {
                    type =  CommuType.COMMU_NET;
                }
                // Set for every mobile connection whatever the matched extra info was.
                mLocationInfo = getBaseStationInfo();
            }
        }else{
        	WxLog.d(TAG, "networkInfo in fetchActiveDataNetworkType() is null!!!");
        	type =  CommuType.COMMU_NULL;
        }
        return type;
    }
    
    public String getLocationId(){
    	return mLocationInfo;
    }

    private String getSSID() {
        // This default is returned if WifiManager is missing or any call throws.
        String SSID="unknown-ssid";
        try{
            WifiManager wifiMgr = (WifiManager) SysUtil.sApp.getSystemService(Context.WIFI_SERVICE);
            if(wifiMgr != null) {
                WifiInfo info = wifiMgr.getConnectionInfo();
                WxLog.i(TAG, "wifi ssid:bssid " + info.getSSID() + ":" + info.getBSSID());
                SSID = info.getSSID();
            }
        }catch(Throwable t){

        }
        return SSID;
    }

    /**
     * 基站信息，格式为 mcc:mnc:lac:cid
     */
    private String getBaseStationInfo() {
        // Every part left at 0 when its lookup fails; operator "12345" gives mcc 123 and mnc 45
        // and therefore takes the GSM branch.
        int mcc = 0;
        int mnc = 0;
        int lac = 0;
        int cid = 0;
        TelephonyManager mTeleMgr = null;
        try {
            mTeleMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if(mTeleMgr != null) {
                String operator = mTeleMgr.getNetworkOperator();
                mcc = Integer.parseInt(operator.substring(0, 3));
                mnc = Integer.parseInt(operator.substring(3));
            }
        } catch (Throwable e) {
        }
        try {
            // An mnc of 2 reads network id and base station id as lac and cid, but only when the
            // location permission check passes; any other mnc reads GSM lac and cid.
            if (mnc == 2) {
                CdmaCellLocation mCellLoc = null;
                if(checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    mCellLoc = (CdmaCellLocation) mTeleMgr.getCellLocation();
                    lac = mCellLoc.getNetworkId();
                    cid = mCellLoc.getBaseStationId();
                }
            } else {
                GsmCellLocation mCellLoc = null;
                if(mTeleMgr != null) {
                    mCellLoc = (GsmCellLocation) mTeleMgr.getCellLocation();
                    lac = mCellLoc.getLac();
                    cid = mCellLoc.getCid();
                }
            }
        } catch (Throwable e) {
        }
        // With no operator or cell data the result is "0:0:0:0"; e.g. mcc 123, mnc 45, lac 6, cid
        // 7 gives "123:45:6:7".
        StringBuffer sb = new StringBuffer();
        sb.append(mcc).append(":").append(mnc).append(":").append(lac).append(":").append(cid);
        return sb.toString();
    }

    private boolean checkPermission( String permission) {
        // API levels up to M report the permission as held without asking; later levels query
        // SysUtil.sApp.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return true;
        }else{
            return SysUtil.sApp.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

	/**
	 * 数据网络监听器 <br>
	 * 
	 */
	private class DataNetworkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			final String action = intent.getAction();

			// 网络连接动作：wifi,4g,3g,2g
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// Order matters: the current type is set before notifyNetworkChanged compares it
				// with the last one and then overwrites the last.
				currentCommuType = fetchActiveDataNetworkType();
				WxLog.d(TAG, "searchCommuType = " + currentCommuType);
				notifyNetworkChanged();

				// The type code is pushed on every connectivity broadcast, even when no change was
				// notified.
				SysUtil.setDataNetworkTypeOfTcp(currentCommuType.getTypeCode());
			}
		}
	}

}
