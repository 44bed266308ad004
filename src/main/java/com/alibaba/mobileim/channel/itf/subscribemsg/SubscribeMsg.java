/*
 * Maps server subscription ids to local plugin ids and turns a JSON subscription message into a
 * NotifyPlugin; unlike the system-notification parser, a body that is not JSON still yields a
 * plugin.
 */
package com.alibaba.mobileim.channel.itf.subscribemsg;

import com.alibaba.mobileim.channel.itf.mimsc.NotifyPlugin;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅号消息：消息体为 JSON，转成插件消息 NotifyPlugin；服务端订阅号 id 映射为本地插件 id
 */
public class SubscribeMsg {
	private static final String TAG = "SubscribeMsg";

	/** 本地插件 id = 服务端订阅号 id + LOCAL_SUBMSG_BASE，避免与其他插件 id 冲突 */
	public static final int LOCAL_SUBMSG_BASE = 10000;

	public static int getLocalSubmsgId(int serverSubmsgId) {
		// Plain int addition: server id 7 becomes 10007.
		return serverSubmsgId + LOCAL_SUBMSG_BASE;
	}

	/** 解析失败时返回只带原文的 NotifyPlugin */
	public static NotifyPlugin toNotifyPlugin(String json) {
		NotifyPlugin plugin = new NotifyPlugin();
		try {
			// Only this constructor throws JSONException, so on failure no field setter has run
			// and the raw text becomes the message body.
			JSONObject obj = new JSONObject(json);
			plugin.setItemid(obj.optString("itemid", obj.optString("id")));
			plugin.setMsgId(obj.optString("msgid"));
			plugin.setTitle(obj.optString("title"));
			plugin.setMsgbody(obj.optString("content", obj.optString("msgbody")));
			// Each two-key pair prefers the first key and falls back to the second only when the
			// first is absent.
			plugin.setImageurl(obj.optString("imageurl", obj.optString("pic")));
			plugin.setDetailurl(obj.optString("detailurl", obj.optString("url")));
			plugin.setClickType(obj.optInt("clicktype"));
			plugin.setClickParam(obj.optString("clickparam"));
			plugin.setExpireTime(obj.optInt("expiretime"));
			plugin.setExtraFlag(obj.optInt("flag"));
			plugin.setData(obj.optString("data"));
		} catch (JSONException e) {
			WxLog.w(TAG, "toNotifyPlugin " + json);
			plugin.setMsgbody(json);
		}
		return plugin;
	}
}
