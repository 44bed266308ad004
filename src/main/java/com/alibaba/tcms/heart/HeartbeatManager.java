/*
 * Keeps a heartbeat interval for each client code, loaded once from persisted JSON under
 * push_heart_freq_key when the singleton is first created. Every save writes the whole map back as
 * JSON. getInstance(Context) must run before featchInstance, which returns null until then. The
 * context from that first call is kept for all later persistence.
 */
package com.alibaba.tcms.heart;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.tcms.parser.MapJsonParser;
import com.alibaba.wxlib.store.PersistManager;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe 心跳管理器
 */
public class HeartbeatManager {
	private static final String TAG = "HeartbeatManager";
	private Context context;
	private Map<String, Integer> heartMap = null;

	public static HeartbeatManager instance;

	private HeartbeatManager() {
	}

	public static synchronized HeartbeatManager featchInstance() {

		return instance;
	}

	/**
	 * The context passed on later calls is ignored once the instance exists.
	 */
	public static synchronized HeartbeatManager getInstance(Context context) {
		if (instance == null) {
			instance = new HeartbeatManager();
			instance.context = context;
			initHeartMap();
		}
		return instance;
	}

	private static void initHeartMap() {

		WxLog.i(TAG, "beagin init heartMap------");
		instance.heartMap = new HashMap<String, Integer>();

		String heatJson = PersistManager.getInstance().getString(
				instance.context, "push_heart_freq_key", "");
		WxLog.i(TAG, "heatJson is:" + heatJson);
		// An empty or "{}" store leaves the map empty and writes the packed empty map back.
		if (TextUtils.isEmpty(heatJson) || heatJson.equals("{}")) {

			heatJson = MapJsonParser.getInstance().packData(instance.heartMap);
			PersistManager.getInstance().putString(instance.context,
					"push_heart_freq_key", heatJson);

		} else {
			instance.heartMap = MapJsonParser.getInstance().unPackData(heatJson);

            //解析结果为空时清空存储的配置
            if (instance.heartMap.isEmpty()) {
                PersistManager.getInstance().putString(instance.context, "push_heart_freq_key", "");
            }
		}
	}

	public Integer getHeartbeat(String user_custorXml) {
		Integer value = heartMap.get(user_custorXml);
		// A missing or zero interval falls back to 300; for example, an unknown code returns 300.
		if (value == null || value == 0) {
			value = 300;
		}
		return value;
	}

	public void saveHeartbeatConfig(String clientCode, int freq) {
		heartMap.put(clientCode, freq);
		// The full map is repacked on every call and overwrites the stored JSON; this method is
		// not synchronized.
		String heatJson = MapJsonParser.getInstance().packData(instance.heartMap);
		PersistManager.getInstance().putString(context, "push_heart_freq_key", heatJson);
	}
}
