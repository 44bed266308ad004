/*
 * Handles a pushed offline message batch. It unpacks the request, parses its JSON body into lists
 * of messages keyed by conversation using the account id of the context, and hands each
 * conversation's MessageItem entries to IChannelListener.onPushMessage.
 */
package com.alibaba.mobileim.channel.service;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.cloud.message.CloudChatSyncUtil;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqOfflinemsg;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.xplugin.support.IXDeviceMsgBProcesser;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeInetPush;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端推来的离线消息：请求体的 JSON 与漫游消息相同（msgs 数组），按发送方分组后逐个会话交给 listener
 */
public class OfflineMsgMgr {
	private static final String TAG = "OfflineMsgMgr";

	/** 群消息和设备消息由插件处理，InetPush 初始化时传入 */
	public static IXTribeInetPush ixTribeInetPush;
	public static IXDeviceMsgBProcesser ixDeviceMsgBProcesser;

	public static void handleOfflineMsg(WXContextDefault wxContext, IChannelListener listener, byte[] reqdata,
			int appId, String uuid, boolean isOnlyNotBind) {
		ImReqOfflinemsg req = new ImReqOfflinemsg();
		// A failed unpack and an empty body are both logged and dropped, and the listener hears
		// nothing.
		if (req.unpackData(reqdata) != 0 || TextUtils.isEmpty(req.getReqData())) {
			WxLog.e(TAG, "@MESSAGE@RECEIVE", "ImReqOfflinemsg unpack error");
			return;
		}
		Map<String, List<IMsg>> msgMap;
		try {
			// Each key becomes the conversation id given to onPushMessage.
			msgMap = CloudChatSyncUtil.parseMulCloudMsgContent(new JSONObject(req.getReqData()), wxContext.getId());
		} catch (JSONException e) {
			WxLog.e(TAG, "@MESSAGE@RECEIVE", "offline msg is not json", e);
			return;
		}
		// The listener check comes after parsing, so a null listener still costs a full parse but
		// delivers nothing.
		if (listener == null) {
			return;
		}
		for (Map.Entry<String, List<IMsg>> entry : msgMap.entrySet()) {
			List<MessageItem> items = new ArrayList<MessageItem>();
			for (IMsg msg : entry.getValue()) {
				// Entries that are not MessageItem objects are skipped, because onPushMessage
				// accepts only MessageItem.
				if (msg instanceof MessageItem) {
					items.add((MessageItem) msg);
				}
			}
			// A conversation left with no items gets no callback. The handled flag that the
			// listener returns is not used.
			if (!items.isEmpty()) {
				listener.onPushMessage(entry.getKey(), items, appId, uuid, isOnlyNotBind);
			}
		}
	}
}
