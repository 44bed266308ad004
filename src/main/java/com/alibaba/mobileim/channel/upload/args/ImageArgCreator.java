/*
 * Adds an image message's width, height, file size and mime type to the args that
 * DefaultArgCreator builds.
 */
package com.alibaba.mobileim.channel.upload.args;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片消息的上传参数：在默认参数上加宽、高、大小和格式
 */
class ImageArgCreator extends DefaultArgCreator {

	@Override
	public JSONObject createArgs(EgoAccount wxCTX, String receiveId, IMsg msg, boolean isMutilChatting) {
		// The superclass call fills the inherited json field, which this method extends and
		// returns; a message that is not an IImageMsg gets the default args only, and on
		// JSONException the keys put so far remain.
		super.createArgs(wxCTX, receiveId, msg, isMutilChatting);
		if (msg instanceof IImageMsg) {
			IImageMsg imageMsg = (IImageMsg) msg;
			try {
				json.put("width", imageMsg.getWidth());
				json.put("height", imageMsg.getHeight());
				json.put("size", imageMsg.getFileSize());
				json.put("mimetype", imageMsg.getMimeType());
			} catch (JSONException e) {
				WxLog.e(ImageArgCreator.class.getSimpleName(), e.toString());
			}
		}
		return json;
	}
}
