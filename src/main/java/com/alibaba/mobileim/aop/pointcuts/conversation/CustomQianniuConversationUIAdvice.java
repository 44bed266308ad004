/*
 * Declares a single hook given the CeHeadImageView to fill, a message, a key string, the
 * conversation and the Fragment.
 */
package com.alibaba.mobileim.aop.pointcuts.conversation;

import android.support.v4.app.Fragment;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.taobao.qui.cell.CeHeadImageView;

/**
 * “我的电脑”会话的头像处理，返回true表示已处理
 */
public interface CustomQianniuConversationUIAdvice {
	boolean handleMyComputerConversationUIHead(CeHeadImageView headView, YWMessage message, String key, YWConversation conversation, Fragment fragment);
}
