/*
 * Declares three view factories, each taking the hosting Fragment and a YWMessage; only
 * getCustomMessageViewWithoutHead also receives the YWConversation.
 */
package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.support.v4.app.Fragment;
import android.view.View;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

/**
 * 消息的自定义视图，返回null时使用默认视图
 */
public interface CustomMessageViewWithoutHeadAdvice {
	View getCustomMessageViewWithoutHead(Fragment fragment, YWMessage message, YWConversation conversation);
	View getCustomMessageView(Fragment fragment, YWMessage message);
	View getCustomGeoMessageView(Fragment fragment, YWMessage message);
}
