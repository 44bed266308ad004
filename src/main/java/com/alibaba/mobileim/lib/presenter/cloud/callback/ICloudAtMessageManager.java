package com.alibaba.mobileim.lib.presenter.cloud.callback;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.presenter.cloud.AutoCloudChatNotify;

import java.util.List;

/**
 * 群里@我的消息的加载：@消息列表，以及某条@消息前后的消息
 */
public interface ICloudAtMessageManager {

	/**
	 * msgs 中第一条@消息及其之前的消息（条数为创建时给的条数），交给 callback.onSuccess(List<YWMessage>)
	 */
	void getCloudAtMessages(IWxCallback callback, List<YWMessage> msgs, String nextKey, int rangeFlag,
			boolean isAutoSync, int position);

	/** 同上，取 fetch 条 */
	void getCloudAtMessages(IWxCallback callback, List<YWMessage> msgs, String nextKey, int rangeFlag,
			boolean isAutoSync, int fetch, int position);

	/**
	 * 本会话@我的消息，新的在后，放入 atMsgList 并交给 callback.onSuccess(atMsgList)
	 */
	void getCloudAtMessages(IWxCallback callback, AutoCloudChatNotify notify, List<YWMessage> atMsgList,
			boolean isBatchSuccess, String nextKey, int rangeFlag, boolean isAutoSync,
			boolean isFirstTimeUserActionSuccess, boolean isLoadMore);
}
