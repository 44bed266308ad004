/*
 * Exposes two message-service operations to web pages: opening a temporary conversation with a
 * user, and reading recent stored messages for several conversation codes. execute stores the
 * callback and dispatches on the action name. Each handler validates the JSON params, gets the
 * message service, and answers through the same callback with success or an error string.
 */
package com.taobao.tao.msgcenter.JSApi;

import android.os.RemoteException;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.service.Services;
import com.taobao.login4android.api.Login;
import com.taobao.tao.msgcenter.aidl.IMessageBoxService;
import com.taobao.tao.msgcenter.aidl.model.MsgBoxContentType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @description 临时会话
 */
public class TBAMPChatJsBridge extends WVApiPlugin {
	static String TAG = TBAMPChatJsBridge.class.getSimpleName();
	private WVCallBackContext wvCallBackContext;

	@Override
	public boolean execute(String action, String params,
			WVCallBackContext callback) {
		wvCallBackContext = callback;
		if ("startChat".equals(action)) {
			createTempConversation(params);
			return true;
		} else if ("queryMessageByCCodes".equals(action)) {
			queryMessageByCCodes(params);
			return true;
		}
		return false;
	}

	/**
	 * 创建临时对话
	 * 
	 * @param params
	 */

	private void createTempConversation(String params) {
		JSONObject jsonObject;
		try {
			jsonObject = JSONObject.parseObject(params);
			// userId must be positive and bizId non-empty. The user name and item fields are
			// optional and are passed through as given, possibly null.
			if (jsonObject.getLongValue("userId") <= 0
					|| TextUtils.isEmpty(jsonObject.getString("bizId"))) {
				wvCallBackContext.error("params empty error");
				return;
			}
		} catch (Exception e) {
			wvCallBackContext.error("params parse error");
			return;
		}

		try {
			IMessageBoxService messageBoxService = Services.get(mContext,
					IMessageBoxService.class);
			if (messageBoxService == null) {
				wvCallBackContext
						.error("createTempConversation bind aidl service error");
				return;
			}
			messageBoxService.createTempConversation(
					jsonObject.getLongValue("userId"), // 临时对话的目标userid
					jsonObject.getString("userName"), // 临时对话的目标userName（用以展示）
					jsonObject.getString("bizId"),
					jsonObject.getString("itemId"), // 挂在临时对话上的商品Id
					jsonObject.getString("itemUrl"), // 挂在临时对话上的商品链接
					jsonObject.getString("itemContent") // 挂在临时对话上的商品描述
			);
			// Success is sent as soon as the service call returns without a RemoteException.
			wvCallBackContext.success();
		} catch (RemoteException e) {
			wvCallBackContext.error("createTempConversation aidl call error");
		}
	}

	/**
	 * 根据 cCodes、MessageType请求历史消息
	 * 
	 * @param params
	 *            String cCodes(String类型的JsonArray，内部为String类型的cCode)、String
	 *            messageTypes(String类型的JsonArray，内部为String类型的MessageType)
	 *            示例:
	 *            {"cCodes":"[\"cCode\"]","messageTypes":
	 *            "[\"text\"]","limit":10}
	 * 
	 * 返回消息格式：<CCode, List<Map<_id, messageValue> > >
	 * 
	 */
	private void queryMessageByCCodes(String params) {
		JSONObject jsonObject = null;
		try {
			jsonObject = JSONObject.parseObject(params);
			// cCodes must be a non-empty array, while messageTypes must be present but may be
			// empty.
			if (jsonObject.getJSONArray("cCodes") == null
					|| jsonObject.getJSONArray("cCodes").size() == 0
					|| jsonObject.getJSONArray("messageTypes") == null) {
				wvCallBackContext.error("param empty error");
				return;
			}
		} catch (Exception e) {
			wvCallBackContext.error("params parse error");
			return;
		}

		try {
			IMessageBoxService messageBoxService = Services.get(mContext,
					IMessageBoxService.class);
			if (messageBoxService == null) {
				wvCallBackContext
						.error("queryMessageByCCodes bind aidl service error");
				return;
			}
			// Both arrays are read again as strings and parsed into lists, so that the types can
			// be rewritten in place.
			List<String> cCodes = JSONObject.parseArray(jsonObject
					.getString("cCodes"), String.class);
			List<String> messageTypes = JSONObject.parseArray(jsonObject
					.getString("messageTypes"), String.class);
			// Each type name is replaced by its storage name from MsgBoxContentType, and a
			// "type:suffix" entry keeps its suffix. For example, "text:5" becomes the storage name
			// of text followed by ":5". Unknown names, and entries with more than one colon, are
			// left as sent.
			for (int i = 0; i < messageTypes.size(); i++) {
				String[] items = messageTypes.get(i).split(":");
				MsgBoxContentType mct = MsgBoxContentType.getType(items[0]);
				if (mct != null) {
					if (items.length == 1) {
						messageTypes.set(i, mct.getDBType());
					} else if (items.length == 2) {
						messageTypes.set(i, mct.getDBType() + ":" + items[1]);
					}

				}
			}

			int limit = jsonObject.getIntValue("limit");
			// A missing, zero or negative limit falls back to 10 messages per code.
			limit = limit > 0 ? limit : 10;
			Map<String, List<Map<String, String>>> params_result = new HashMap<String, List<Map<String, String>>>();
			// Makes one service call per code, each with the logged-in user's id and the same
			// limit and types. A repeated code overwrites its earlier entry in the result map.
			for (String cCode : cCodes) {
				List<Map<String, String> > list = messageBoxService.getMessageByType(cCode,
						Login.getUserId(), limit, messageTypes);
				params_result.put(cCode, list);
			}
			// The reply is a JSON object keyed by conversation code, and each value is the list of
			// message maps from the service.
			wvCallBackContext.success(JSONObject.toJSONString(params_result));
		} catch (RemoteException e) {
			wvCallBackContext.error("queryMessageByCCodes aidl call error");
		}
	}
}
