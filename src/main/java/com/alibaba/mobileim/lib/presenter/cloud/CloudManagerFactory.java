package com.alibaba.mobileim.lib.presenter.cloud;

import android.content.Context;

import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.cloud.callback.ICloudAtMessageManager;
import com.alibaba.mobileim.lib.presenter.cloudmessage.CloudMessageLoadManager;

/**
 * 建漫游消息（云端消息）的加载管理
 */
public class CloudManagerFactory {

	private CloudManagerFactory() {
	}

	/** 账号级的：不属于某个会话 */
	public static ICloudMessageManager createCloudMessageManager(Context context, Account account) {
		return new CloudMessageLoadManager(account, context);
	}

	/** 一个会话的；count 是调用方这次要加载的条数，由每次加载时再传入 */
	public static ICloudMessageManager createCloudMessageManager(String conversationId, Context context,
			Account account, YWConversationType type, long tribeId, int count) {
		return new CloudMessageLoadManager(context, account, type, tribeId, conversationId);
	}

	/** 一个群会话的@消息；count 是每次加载的条数 */
	public static ICloudAtMessageManager createCloudAtMessageManager(String conversationId, Context context,
			Account account, YWConversationType type, long tribeId, int count) {
		return new CloudAtMessageManager(context, account, conversationId, type, tribeId, count);
	}
}
