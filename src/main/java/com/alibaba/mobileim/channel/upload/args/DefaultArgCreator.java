/*
 * Builds the JSON arguments for a chunked upload: the sender id encoded by Base64Util, the
 * receiver, the message subtype, a group-chat flag and the message id. ChunkUploadArgFactory
 * returns it for types other than 1 and 2.
 */
package com.alibaba.mobileim.channel.upload.args;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.Base64Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件块参数创建工厂
 * 
 */

class DefaultArgCreator implements ArgCreator {
	
	/**
	 * There is one object per creator, so each createArgs call writes the same keys into it and
	 * returns that same instance. Later calls overwrite earlier values.
	 */
	protected JSONObject json = new JSONObject();

	@Override
	public JSONObject createArgs(EgoAccount wxCTX, String receiveId, IMsg msg,
			boolean isMutilChatting) {
		
		try {
			json.put("from_id", Base64Util.fetchEcodeLongUserId(wxCTX.getEgoId()));
			json.put("to_id", receiveId);
			json.put("type", msg.getSubType());
			int i = isMutilChatting ? 1 : 0;
			json.put("msg_type", i);
			json.put("msg_id", msg.getMsgId());
		} catch (JSONException e) {
			WxLog.e(DefaultArgCreator.class.getSimpleName(), e.toString());
		}
		return json;
	}

}
