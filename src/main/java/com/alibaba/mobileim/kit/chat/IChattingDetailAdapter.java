/*
 * Declares what a chat message list adapter exposes beyond the async base adapter: the
 * conversation and fragment it serves, helpers for URL detection and smiley rendering, and
 * translation state kept per message id, with batch entry points to translate or revert messages.
 */
package com.alibaba.mobileim.kit.chat;

import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.chat.widget.translate.YWTranslateStatus;
import com.alibaba.mobileim.kit.common.IWwAsyncBaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * 聊天消息列表Adapter：刷新列表，以及消息翻译所需的状态和缓存
 */
public interface IChattingDetailAdapter extends IWwAsyncBaseAdapter {

	YWConversation getConversation();

	AspectChattingFragment getFragment();

	boolean containUrlMessage(YWMessage message);

	CharSequence getSmilySpan(String text);

	/** 消息id -> 翻译状态 */
	Map<Long, YWTranslateStatus> getTranslateMap();

	/** 消息id -> 翻译原文 */
	Map<Long, String> getTranslateSrcTextCache();

	/** 等待实时翻译的消息 */
	List<YWMessage> getNeedTranslateCache();

	/**
	 * Takes a batch so that several messages can be handled in one call.
	 */
	void doTranslate(List<YWMessage> messages);

	void doBackTranslate(List<YWMessage> messages);
}
