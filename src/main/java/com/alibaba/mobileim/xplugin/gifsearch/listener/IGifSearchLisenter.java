/*
 * Callbacks through which a gif search presenter reports a chosen gif message and asks to close
 * its view.
 */
package com.alibaba.mobileim.xplugin.gifsearch.listener;

import com.alibaba.mobileim.conversation.YWMessage;

public interface IGifSearchLisenter {

	/**
	 * gif表情点击列表
	 */
	void onClickGifImage(YWMessage message);

	/**
	 * 隐藏gif表情列表
	 */
	void hideGifSearchView();
}
