/*
 * Creates the tribe plugin's chat detail presenter, reply bar, system message text helper and kit;
 * only the text helper takes a user context.
 */
package com.alibaba.mobileim.xplugin.tribe.interfacex;

import com.alibaba.mobileim.utility.UserContext;

/**
 * 群插件在聊天界面、输入栏和会话列表中的实现
 */
public interface IXTribePluginKitFactory {
	IXTribeChattingDetailPresenter createTribeChattingDetailPresenter();

	IXTribeChattingReplyBar createTribeChattingReplyBar();

	IXTribeSystemMsgInfo createTribeSystemMsgInfo(UserContext userContext);

	IXTribeKit createTribeKit();
}
