/*
 * Receives Bluetooth beacon scan broadcasts, converts the devices they carry into IBeaconDO
 * objects, and hands non-empty batches to ServiceIBeaconFenceCallback for upload. Two action
 * families are accepted, each behind its own config switch: the TBLol actions carry a serialized
 * BeaconBean list, and the user-defined action carries a JSON array of iBeacon. A static timestamp
 * throttles uploads, so a batch is built only when at least 5000 ms have passed since the last one
 * sent.
 */
package com.taobao.geofence.service.beacon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.geofence.config.FenceConfigParams;
import com.taobao.geofence.offline.domain.IBeaconDO;
import com.taobao.lol.model.BeaconBean;
import com.taobao.passivelocation.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class TBLolReceiver extends BroadcastReceiver {
	public static final String BROADCAST_KEY_PHONE_STATUS = "phone_status_key";
	public static final String BROADCAST_KEY_DEVICES = "devices_key";
	public static final String BROADCAST = "TBLol_Broadcast";
	public static final String BROADCAST_WITH_CONTENT = "TBLol_Broadcast_With_Content";
	public static final String BROADCAST_KEY_USER_DEFINED = "device_list";
	public static final String BROADCAST_USER_DEFINED = "com.taobao.passivelocation.BLUETOOTH_SCAN_RESULT";
	/**
	 * Static so the throttle lasts across receiver instances. It is set only when a non-empty
	 * batch is handed off, so throttled or empty broadcasts do not restart the window.
	 */
	private static long lastMsgTime = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			Log.d("lbs_sdk.fence_TBLolReceiver", "intent null");
			return;
		}
		String action = intent.getAction();

		if (TextUtils.isEmpty(action)) {
			Log.d("lbs_sdk.fence_TBLolReceiver", "action null");
			return;
		}
		// The same timestamp drives the throttle check and becomes the new lastMsgTime, so the
		// window is measured between sends.
		long currentTime = System.currentTimeMillis();
		try {
			List<IBeaconDO> list = null;

			if (action.equals(BROADCAST) || action.equals(BROADCAST_WITH_CONTENT)) {
				if (!FenceConfigParams.getInstance().isIbeaconBroadcastSwith()) {
					Log.d("lbs_sdk.fence_TBLolReceiver", "ibeacon broadcast swith close");
					// 如果ibeacon广播开关关闭. beacon数据不进行上传.
					return;
				}
				list = getTBLolDevices(intent, currentTime, lastMsgTime);
			} else if (action.equals(BROADCAST_USER_DEFINED)) {
				if (!FenceConfigParams.getInstance().isUserdefineIbeaconBroadcastSwith()) {
					Log.d("lbs_sdk.fence_TBLolReceiver", "user define ibeacon broadcast swith close");
					return;
				}
				list = getUserDefinedDevices(intent, currentTime, lastMsgTime);
			} else {
				Log.d("lbs_sdk.fence_TBLolReceiver", "not legal action=" + action);
				return;
			}
			// Example: with the last send at 10000 ms, a broadcast at 13000 ms is only 3000 ms
			// later, so it yields null and lastMsgTime stays at 10000. One at 15000 ms passes the
			// 5000 ms check and becomes the new mark.
			if (list != null && !list.isEmpty()) {
				// send msg to service
				lastMsgTime = currentTime;
				ServiceIBeaconFenceCallback serviceCallback = new ServiceIBeaconFenceCallback();
				serviceCallback.invoke(list);
				Log.d("lbs_sdk.fence_TBLolReceiver", "serviceCallback invoke " + list);
			}
		} catch (Exception e) {
			Log.e("lbs_sdk.fence_TBLolReceiver", "onReceive error", e);
		}

	}

	/**
	 * Returns null when the extra is empty, when it parses to no elements, or when the call is
	 * throttled. Null array elements are skipped, so an all-null array gives an empty list that
	 * onReceive does not send. Malformed JSON throws into onReceive's catch.
	 */
	private List<IBeaconDO> getUserDefinedDevices(Intent intent, long currentTime, long lastMsgTime) {
		List<IBeaconDO> rtlist = null;

		String deviceList = intent.getStringExtra(BROADCAST_KEY_USER_DEFINED);

		if (TextUtils.isEmpty(deviceList)) {
			Log.d("lbs_sdk.fence_TBLolReceiver", "getUserDefinedDevices data context null");
			return rtlist;
		}

		List<iBeaconClass.iBeacon> list = JSON.parseArray(deviceList, iBeaconClass.iBeacon.class);

		if (list == null || list.isEmpty()) {
			Log.d("lbs_sdk.fence_TBLolReceiver", "getUserDefinedDevices list null");
			return rtlist;
		}

		if (currentTime - lastMsgTime >= 5000L) {
			rtlist = new ArrayList<IBeaconDO>();

			for (iBeaconClass.iBeacon iBeacon : list) {
				if (iBeacon != null) {
					IBeaconDO iBeaconDO = new IBeaconDO();
					iBeaconDO.setMajor(iBeacon.major);
					iBeaconDO.setMinor(iBeacon.minor);
					iBeaconDO.setUuid(iBeacon.proximityUuid);
					rtlist.add(iBeaconDO);
				}
			}
		} else {
			Log.d("lbs_sdk.fence_TBLolReceiver", "getUserDefinedDevices devices broadcast msg too manay");
		}

		return rtlist;
	}

	/**
	 * Major and minor arrive as strings and go through Integer.parseInt, so one non-numeric value
	 * throws, and onReceive's catch drops the whole batch.
	 */
	private List<IBeaconDO> getTBLolDevices(Intent intent, long currentTime, long lastMsgTime) {
		@SuppressWarnings("unchecked")
		List<BeaconBean> list = (ArrayList<BeaconBean>) intent.getSerializableExtra(BROADCAST_KEY_DEVICES);
		if (list != null && !list.isEmpty()) {
			Log.d("lbs_sdk.fence_TBLolReceiver", "szie: " + list.size() + ",content" + list);
			if (currentTime - lastMsgTime >= 5000L) {
				List<IBeaconDO> list2 = new ArrayList<IBeaconDO>();
				for (BeaconBean bean : list) {
					IBeaconDO iBeaconDO = new IBeaconDO();
					iBeaconDO.setMajor(Integer.parseInt(bean.getMajor()));
					iBeaconDO.setMinor(Integer.parseInt(bean.getMinor()));
					iBeaconDO.setUuid(bean.getUuid());
					list2.add(iBeaconDO);
				}
				return list2;
			} else {
				Log.d("lbs_sdk.fence_TBLolReceiver", "devices broadcast msg too manay");
			}
		} else {
			Log.d("lbs_sdk.fence_TBLolReceiver", "devices is null");
		}
		return null;
	}
}
