/*
 * Tracks the device's active data network type and pushes it to registered listeners. A single
 * eager instance registers one broadcast receiver for connectivity changes and for a TCMS status
 * action. A connectivity broadcast recomputes mCommuType through searchActiveDataNetworkType and
 * then calls every listener in mListeners with a net_state event. The TCMS action instead records
 * the online flag and switches InetIO between foreground and background mode. Listeners added
 * later get the current type at once from addDataNetworkListener.
 */
package com.alibaba.mobileim.channel.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.alibaba.mobileim.channel.WxThreadHandler;
import com.alibaba.mobileim.channel.constant.WXType.WXCommuType;
import com.alibaba.mobileim.channel.constant.WXType.WXSysEventType;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.xplugin.tcms.TcmsOperWrapper;
import com.alibaba.tcms.client.ClientRegInfo;
import com.alibaba.tcms.client.ServiceChooseHelper;
import com.alibaba.wxlib.log.DumpCenter;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.SysUtil;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataNetworkManager implements DumpCenter.IDumpListener {
	private static final String TAG = "DataNetworkManager";
	/**
	 * Created when the class loads; the private constructor also registers with DumpCenter, so
	 * dump output is available from then on.
	 */
	private static DataNetworkManager sDataNetworkManager = new DataNetworkManager();
	private WXCommuType mCommuType = WXCommuType.commu_null;
	/**
	 * Keyed by the id given to addDataNetworkListener, so adding again with the same id replaces
	 * the earlier listener; ConcurrentHashMap lets notification iterate while other threads add or
	 * remove entries.
	 */
	private Map<Integer, IWXSysListener> mListeners = new ConcurrentHashMap<Integer, IWXSysListener>();
	private DataNetworkListener mDataNetworkListener;
	private ConnectivityManager mConnectionManager;
	// TCMS 0 OFFLINE 1 ONLINE
	private int mTcmsOnline = 0;
	/**
	 * Guards registerNetBroadCastReceiver against registering the receiver twice; it is only set
	 * to true once the connectivity service lookup has not thrown.
	 */
	private Boolean mIfRegistered = false;

	private DataNetworkManager() {
				mDataNetworkListener = new DataNetworkListener();
				DumpCenter.addListener(this);
	}

	public static DataNetworkManager getInstance() {
		return sDataNetworkManager;
	}

	/**
	 * 注册网络变化广播。
	 * 
	 * @param context
	 */
	public synchronized void registerNetBroadCastReceiver(Context context) {
		// Because the method is synchronized, the check here and the registration below happen
		// together for concurrent callers.
		if (mIfRegistered) {
			return;
		}
		if(context == null){
			WxLog.w(TAG, "获取不到Application.");
			return;
		}

		IntentFilter intentFilter = new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE");
		intentFilter.addAction("com.alibaba.mobileim.TCMSNETWORKACTION");

		// After registering, the type is computed and pushed right away so listeners do not wait
		// for the first broadcast.
		context.registerReceiver(mDataNetworkListener, intentFilter);
		searchActiveDataNetworkType();
		// A second lookup is made only when the first one found no connected network.
		if (mCommuType.equals(WXCommuType.commu_null)) {
			searchActiveDataNetworkType();
		}
		notifyDataNetworkTypeChanged();

		// If this lookup throws, mIfRegistered stays false and searchActiveDataNetworkType later
		// falls back to SysUtil.sApp for the service.
		try {
			mConnectionManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			mIfRegistered = true;
		} catch (Exception e) {

		}
	}

	/**
	 * Does nothing unless registerNetBroadCastReceiver completed; clears the flag so a later
	 * register call can run again.
	 */
	void unRegisterNetBroadCastReceiver(Context context) {
		if (mIfRegistered) {
			context.unregisterReceiver(mDataNetworkListener);
			mIfRegistered = false;
		}
	}

	/**
	 * 增加WXSys事件监听。
	 * 
	 * @param listen
	 *            监听接口。
	 * @param id
	 *            加入管道时生成的id。
	 */
	void addDataNetworkListener(IWXSysListener listen, int id) {
		// The new listener is called synchronously with the current type before it is stored; if
		// that call throws, the listener is never added.
		listen.onWXSysListener(WXSysEventType.net_state.getValue(),
				mCommuType.getValue());
		mListeners.put(id, listen);
	}

	/**
	 * 删除WXSys事件监控
	 * 
	 * @param id
	 *            加入管道时生成的id。
	 */
	void removeDataNetworkListener(int id) {
		mListeners.remove(id);
	}

	/**
	 * Handles both registered actions; any Throwable is caught and logged so nothing escapes
	 * onReceive.
	 */
	private class DataNetworkListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}

			try {
				String action = intent.getAction();
				if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
					searchActiveDataNetworkType();
					notifyDataNetworkTypeChanged();

				} else if ("com.alibaba.mobileim.TCMSNETWORKACTION".equals(action)) {

					// The TCMS status is applied only when TCMS operations are needed, a service
					// is chosen, and the broadcast's "tcms_netstatus_from" equals that service's
					// appname; a missing tag is ignored too.
					if(!TcmsOperWrapper.getInstance().isNeedTcmsOperation())
						return;
					
                    ClientRegInfo info = ServiceChooseHelper.chooseService(context);
                    if(info == null)
                    	return; 
                    
                    String tag = intent.getStringExtra("tcms_netstatus_from");
                    if(!info.appname.equals(tag))
                    	return;
                    
					// A missing extra reads as 0, the offline value.
					mTcmsOnline = intent.getIntExtra("tcms_netstatus",0);
					WxLog.i(TAG,"receive tcms status:"+mTcmsOnline);
					SysUtil.setDataNetworkTypeOfTcms(mTcmsOnline);
					InetIO.getInstance().setTcmsStatusWrapper(mTcmsOnline);
					
					//把InetIO切到后台
					if(mTcmsOnline == 0){
						// Offline while the app is not in the foreground puts InetIO into
						// background mode (0).
						if(!SysUtil.isForeground())
							InetIO.getInstance().java_nSetForeground(0);
					}else{
						// Any nonzero status waits 300 ms on the WxThreadHandler before setting
						// foreground mode (1).
						WxThreadHandler.getInstance().getHandler().postDelayed(new Runnable(){
							@Override
							public void run() {
								if(SysUtil.isForeground())//有可能延迟300ms的时候已经切回前台
									InetIO.getInstance().java_nSetForeground(1);
							}}, 300);
						
					}
					
				}
			} catch (Throwable e) {
				WxLog.e(TAG, e.getMessage());
			}

		}
	};

	/**
	 * 获取当前数据网络类型。
	 * 
	 * @return 数据网络类型。
	 */
	public WXCommuType getDataNetworkType() {
		return mCommuType;
	}

	/**
	 * Stores the type without notifying listeners; callers that need listeners updated call
	 * notifyDataNetworkTypeChanged afterwards. When the TCMS channel is in use it also asks for
	 * the TCMS status on a pool thread.
	 */
	public void searchActiveDataNetworkType() {
		if(InetIO.getInstance().isTcmsChannelUsed()){
			WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable(){
				@Override
				public void run() {
					TcmsOperWrapper.getInstance().requireTcmsStatus();
				}
			});
		}
		
		// Stays commu_unknown for a connected network that is neither WIFI nor MOBILE, or when
		// getActiveNetworkInfo throws.
		WXCommuType type = WXCommuType.commu_unknown;
		if(mConnectionManager==null)
			mConnectionManager = (ConnectivityManager)SysUtil.sApp
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnectionManager != null) {
			NetworkInfo activeNet = null;
			try {
                activeNet = mConnectionManager
						.getActiveNetworkInfo();
				// No active network, or one neither connecting nor connected, gives commu_null,
				// which a later step can still override.
				if (activeNet == null || (activeNet.getState() != NetworkInfo.State.CONNECTING && activeNet.getState() != NetworkInfo.State.CONNECTED)) {
					type = WXCommuType.commu_null;
				}
			} catch (Exception e) {
				WxLog.e("WxException", e.getMessage(), e);
			}
			
			// On API 23 and above a null result is retried through getActiveNetwork; example:
			// first lookup null (type commu_null), fallback finds a connected WIFI network, so the
			// type becomes commu_wifi.
			if (activeNet == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	            Network network = mConnectionManager.getActiveNetwork();
	            if (network != null) {
	            	activeNet = mConnectionManager.getNetworkInfo(network);
	            } else {
	                WxLog.d(TAG, "network in fetchActiveDataNetworkType is null!!!");
	            }
			}
			
			if (activeNet != null && (activeNet.getState() == NetworkInfo.State.CONNECTING || activeNet.getState() == NetworkInfo.State.CONNECTED)) {
				int netType = activeNet.getType();
				if (netType == ConnectivityManager.TYPE_WIFI) {
					type = WXCommuType.commu_wifi;
				} else if (netType == ConnectivityManager.TYPE_MOBILE) {
					// Mobile networks are split by APN name in extraInfo; an empty or null value
					// means commu_net.
					String extraInfo = activeNet.getExtraInfo();
					if (extraInfo == null || "".equals(extraInfo)) {
						type = WXCommuType.commu_net;
					} else {
						// Lowercased first, so "CMWAP" and "cmwap" both give commu_wap.
						extraInfo = extraInfo.toLowerCase(Locale.getDefault());
						if (extraInfo.equals("cmwap")) {
							type = WXCommuType.commu_wap;
						} else if (extraInfo.equals("uniwap")) {
							type = WXCommuType.commu_wap;
						} else if (extraInfo.equals("ctwap")) {
							type = WXCommuType.commu_wap;
						} else if (extraInfo.equals("3gwap")) {
							type = WXCommuType.commu_wap;
						} else if (extraInfo.equals("#777")) {
							type = WXCommuType.commu_net;
						} else {
							type = WXCommuType.commu_net;
						}
					}
				}
			}
		}else{
			WxLog.d(TAG, "mConnectionManager is null!!!");
			type = WXCommuType.commu_null;
		}
		// The result is also handed to SysUtil as the TCP network type value.
		mCommuType = type;
        SysUtil.setDataNetworkTypeOfTcp(mCommuType.getValue());			
	}
	
	
	/**
	 * Sends the current mCommuType, so callers must run searchActiveDataNetworkType first to send
	 * a fresh value.
	 */
	private void notifyDataNetworkTypeChanged() {
		Collection<IWXSysListener> listeners = mListeners.values();
		for (IWXSysListener listener : listeners) {
			listener.onWXSysListener(WXSysEventType.net_state.getValue(),
					mCommuType.getValue());
		}

	}

	@Override
	public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
		writer.println("DataNetwork Info:");
		writer.println("  mCommuType:" + mCommuType.getValue());
	}

}
