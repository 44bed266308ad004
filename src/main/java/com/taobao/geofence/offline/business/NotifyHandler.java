/*
 * Runs gather start and stop requests on the main thread. A message's what selects the action and
 * its obj is the Gather to act on. getInstance creates one shared instance lazily. A message
 * without a Gather, or with an unknown what, is logged and ignored.
 */
package com.taobao.geofence.offline.business;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.geofence.service.Gather;
import com.taobao.passivelocation.utils.Log;

public class NotifyHandler extends Handler {

	
	/**
	 * The codes form stop/start pairs for general, wifi and beacon gathering.
	 */
	public static final int STOP_GATHER       = 1;
	public static final int START_GATHER      = 2;
	public static final int STOP_WIFI_GATHER  = 3;
	public static final int START_WIFI_GATHER = 4;
	public static final int STOP_BEACON_GATHER = 5;
	public static final int START_BEACON_GATHER = 6;
	private static NotifyHandler instance;
	public static NotifyHandler getInstance(){
		if(instance == null){
			// The lock is taken only while no instance exists, and instance is checked again
			// inside it so that only one is created.
			synchronized (NotifyHandler.class) {
				if(instance == null){
					instance   = new NotifyHandler();
				}
			}
		}
		return instance;
	}
	public NotifyHandler() {
		// Bound to the main looper, so handleMessage runs on the main thread whichever thread
		// sends the message.
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if(msg == null){
			Log.w("lbs_sdk.fence_NotifyHandler", "[handleMessage] msg null");
		}else{
			// obj is expected to hold the Gather to act on; null is logged and ignored.
			Gather gather = (Gather) msg.obj;
			if(gather == null){
				Log.w("lbs_sdk.fence_NotifyHandler", "[handleMessage] gather null");
			}else{
				int what       =  msg.what;
				if(what==STOP_GATHER){
					gather.stopGatherInterval();
				}else if(what == START_GATHER){
					gather.startGatherInterval();
				}else if(what == STOP_WIFI_GATHER){
					gather.stopWifiInterval();
				}else if(what == START_WIFI_GATHER){
					gather.startWifiInterval();
				}else if(what == STOP_BEACON_GATHER){
					gather.stopBeaconInterval();
				}else if(what == START_BEACON_GATHER){
					gather.startBeaconInterval();
				}else {
					Log.w("lbs_sdk.fence_NotifyHandler", "[handleMessage] what fail ,what=" + what);
				}
			}
		}
	}

	
}
