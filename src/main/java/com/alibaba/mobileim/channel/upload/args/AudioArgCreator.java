/*
 * Adds an audio message's play time, file size and mime type to the args that DefaultArgCreator
 * builds.
 */
package com.alibaba.mobileim.channel.upload.args;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.message.IAudioMsg;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音消息的上传参数：在默认参数上加时长、大小和格式
 */
class AudioArgCreator extends DefaultArgCreator {

	@Override
	public JSONObject createArgs(EgoAccount wxCTX, String receiveId, IMsg msg, boolean isMutilChatting) {
		// The superclass call fills the inherited json field, which is extended here and returned;
		// a non-audio message gets the default args unchanged, and a JSONException leaves whatever
		// keys were already put.
		super.createArgs(wxCTX, receiveId, msg, isMutilChatting);
		if (msg instanceof IAudioMsg) {
			IAudioMsg audioMsg = (IAudioMsg) msg;
			try {
				json.put("playtime", audioMsg.getPlayTime());
				json.put("size", audioMsg.getFileSize());
				json.put("mimetype", audioMsg.getMimeType());
			} catch (JSONException e) {
				WxLog.e(AudioArgCreator.class.getSimpleName(), e.toString());
			}
		}
		return json;
	}
}
