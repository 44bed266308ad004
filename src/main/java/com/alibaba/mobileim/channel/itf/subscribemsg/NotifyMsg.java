/*
 * Turns a JSON notification body into a NotifyPlugin for the system plugin, or returns null and
 * logs a warning when the text does not parse as a JSON object.
 */
package com.alibaba.mobileim.channel.itf.subscribemsg;

import com.alibaba.mobileim.channel.itf.mimsc.NotifyPlugin;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统通知消息：JSON 消息体转成系统插件消息；不是 JSON 时返回 null（不处理）
 */
public class NotifyMsg {
	private static final String TAG = "NotifyMsg";

	public static NotifyPlugin toSystemNotifyPlugin(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			NotifyPlugin plugin = new NotifyPlugin();
			// optString(key, fallback) uses the fallback only when the key is absent: {"id":"7"}
			// gives itemid "7", with neither key it is an empty string, and missing ints read as
			// 0.
			plugin.setItemid(obj.optString("itemid", obj.optString("id")));
			plugin.setTitle(obj.optString("title"));
			plugin.setMsgbody(obj.optString("content", obj.optString("msgbody")));
			plugin.setImageurl(obj.optString("imageurl"));
			plugin.setDetailurl(obj.optString("detailurl", obj.optString("url")));
			plugin.setNotifyType(obj.optInt("notifytype"));
			plugin.setPluginType(obj.optInt("biztype"));
			plugin.setData(obj.optString("data"));
			return plugin;
		} catch (JSONException e) {
			WxLog.w(TAG, "toSystemNotifyPlugin " + json);
			return null;
		}
	}
}
