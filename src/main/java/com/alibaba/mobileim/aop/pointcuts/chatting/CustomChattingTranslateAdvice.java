/*
 * Declares two methods for an implementer to supply: one takes a JSON array of messages, a target
 * language and a callback, and the other returns a boolean.
 */
package com.alibaba.mobileim.aop.pointcuts.chatting;

import com.alibaba.wxlib.util.IWxCallback;

import org.json.JSONArray;

/**
 * 单条消息文本翻译，译文通过callback返回
 */
public interface CustomChattingTranslateAdvice {
	void syncDoTranslate(JSONArray msgList, String targetLang, IWxCallback callback);

	boolean enableSingleMsgTranslate();
}
