/*
 * Builds the JSON args sent with a chunked upload for one message, given the account, receiver and
 * chat kind.
 */
package com.alibaba.mobileim.channel.upload.args;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.message.IMsg;

import org.json.JSONObject;

/**
 * 生成分块上传请求的 args 参数
 */
public interface ArgCreator {

	JSONObject createArgs(EgoAccount wxCTX, String receiveId, IMsg msg, boolean isMutilChatting);
}
