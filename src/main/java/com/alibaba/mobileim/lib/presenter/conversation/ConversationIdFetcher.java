package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.lib.presenter.contact.ContactManager;

/**
 * 单聊会话的id：淘宝（cntaobao）帐号的会话记在对应的 hupan 帐号下，其余id不变
 */
public class ConversationIdFetcher {

	private ConversationIdFetcher() {
	}

	public static String fetchConversationId(ContactManager contactManager, String sdkIdOrLid) {
		if (AccountUtils.isCnTaobaoUserId(sdkIdOrLid)) {
			return AccountUtils.tbIdToHupanId(sdkIdOrLid);
		}
		return sdkIdOrLid;
	}
}
