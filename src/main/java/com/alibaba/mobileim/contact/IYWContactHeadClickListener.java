/*
 * Tribe avatar taps arrive with the hosting Fragment, the conversation and the numeric tribe id.
 */
package com.alibaba.mobileim.contact;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.conversation.YWConversation;

/**
 * 会话列表中点击群头像的监听
 */
public interface IYWContactHeadClickListener {
	void onTribeHeadClick(Fragment fragment, YWConversation conversation, long tribeId);
}
