/*
 * Declares five chat-screen hooks. Four return a boolean. onMessageLongClickForShowMenu returns
 * nothing; instead it receives the list of long-press menu entries together with the Fragment and
 * the message.
 */
package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.support.v4.app.Fragment;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import java.util.List;

/**
 * 聊天界面的事件：发送、离线发送、消息菜单、升级提示，返回true表示已处理
 */
public interface OnEventAdvice {
	boolean onSendButtonClick(Fragment fragment, YWConversation conversation, String content);
	boolean onSendMessageOffline(Fragment fragment, YWConversation conversation, YWMessage message);
	boolean onMessageMenuClick(Fragment fragment, YWMessage message, String menu);
	void onMessageLongClickForShowMenu(Fragment fragment, YWMessage message, List<String> longClickMenuList);
	boolean onUpgradeClick(Fragment fragment, YWMessage message, String url, YWConversation conversation);
}
