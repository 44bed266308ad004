package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.lib.model.conversation.ConversationConstPrefix;

/**
 * 淘宝群（AMP群）的子群与父群：子群的虚拟 ccode 即父群的群号，父群会话id为 "tribe" 加群号
 */
public class AmpTribeRelationBiz {

	private AmpTribeRelationBiz() {
	}

	/** 虚拟 ccode 为空时没有父群，返回 null */
	public static String getParentConversationId(String virtualCcode) {
		if (virtualCcode == null || virtualCcode.length() == 0) {
			return null;
		}
		return ConversationConstPrefix.TRIBE + virtualCcode;
	}
}
