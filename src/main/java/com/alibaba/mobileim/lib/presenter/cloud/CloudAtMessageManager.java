/*
 * Loads @-message lists for one tribe conversation on top of MessageLoader.
 * insertCloudTribeAtMessage records qualifying messages in AtMessageRelated. One
 * getCloudAtMessages overload reads messages up to the time of a given message; another reads the
 * newest recorded @-message ids and then loads those messages. Both loading overloads run their
 * queries on a new thread and call back from that thread, not from the caller's.
 */
package com.alibaba.mobileim.lib.presenter.cloud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.cloud.callback.ICloudAtMessageManager;
import com.alibaba.mobileim.lib.presenter.message.MessageLoader;
import com.alibaba.mobileim.xplugin.tribe.ITribeMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * @-messages of one tribe conversation. The @-messages that arrive (pushed or roamed) are recorded
 * in the AtMessageRelated table; the lists are read from there and from the message table.
 */
public class CloudAtMessageManager extends MessageLoader implements ICloudAtMessageManager {

	/**
	 * Page size used when none is passed; any count of 0 or less becomes 20, so a count of 0 gives
	 * 20 and a count of 50 gives 50.
	 */
	private final int mCount;

	public CloudAtMessageManager(Context context, Account account, String conversationId,
			YWConversationType type, long tribeId, int count) {
		super(context, account, conversationId, type, tribeId);
		mCount = count > 0 ? count : 20;
	}

	/**
	 * Records the @-messages among cloudMessages (those with an at flag) for the conversation.
	 */
	public static void insertCloudTribeAtMessage(List<IMsg> cloudMessages, Context context, String conversationId,
			String userId, boolean sync) {
		// cloudMessages must not be null; each tribe message with an at flag above 0 becomes one
		// row, and every other message is skipped.
		List<ContentValues> values = new ArrayList<ContentValues>();
		for (IMsg msg : cloudMessages) {
			if (msg instanceof ITribeMsg && ((ITribeMsg) msg).getAtFlag() > 0) {
				ContentValues value = new ContentValues();
				value.put(Constract.AtMessageRelated.MSG_ID, msg.getMsgId());
				value.put(Constract.AtMessageRelated.CONVERSATION_ID, conversationId);
				value.put(Constract.AtMessageRelated.SENDER_ID, msg.getAuthorId());
				value.put(Constract.AtMessageRelated.CONTENT, msg.getContent());
				value.put(Constract.AtMessageRelated.TIME, msg.getTime());
				values.add(value);
			}
		}
		// All rows go in one batch insert, and nothing is written when no message qualified.
		if (!values.isEmpty()) {
			DataBaseUtils.insertValue(context, Constract.AtMessageRelated.CONTENT_URI, userId,
					values.toArray(new ContentValues[values.size()]), sync);
		}
	}

	@Override
	public void getCloudAtMessages(IWxCallback callback, List<YWMessage> msgs, String nextKey, int rangeFlag,
			boolean isAutoSync, int position) {
		// Delegates with mCount as the fetch size.
		getCloudAtMessages(callback, msgs, nextKey, rangeFlag, isAutoSync, mCount, position);
	}

	@Override
	public void getCloudAtMessages(final IWxCallback callback, final List<YWMessage> msgs, String nextKey,
			int rangeFlag, boolean isAutoSync, final int fetch, int position) {
		// With no anchor message, the error callback runs at once on the caller's thread and no
		// thread is started.
		if (msgs == null || msgs.isEmpty() || msgs.get(0) == null) {
			if (callback != null) {
				callback.onError(0, "no at message");
			}
			return;
		}
		// The first message's time is the upper bound. For example, time 1000 with fetch 20 loads
		// up to 20 undeleted messages with time at most 1000, newest first, with ties broken by
		// _id.
		final long anchorTime = msgs.get(0).getTime();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// fetch is appended to the order clause as the LIMIT, so a fetch of 0 yields an
				// empty list.
				List<Message> list = queryMessages("conversationId=? and deleted=? and time<=?",
						new String[] { mConversationId, "0", String.valueOf(anchorTime) },
						"time desc, _id desc limit " + fetch);
				if (callback != null) {
					callback.onSuccess(new ArrayList<YWMessage>(list));
				}
			}
		}).start();
	}

	@Override
	public void getCloudAtMessages(final IWxCallback callback, AutoCloudChatNotify notify,
			final List<YWMessage> atMsgList, boolean isBatchSuccess, String nextKey, int rangeFlag,
			boolean isAutoSync, boolean isFirstTimeUserActionSuccess, boolean isLoadMore) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<String> ids = new ArrayList<String>();
				Cursor cursor = null;
				try {
					// Reads up to mCount recorded ids for this conversation, newest first by
					// recorded time.
					cursor = DataBaseUtils.doContentResolverQueryWrapper(mContext,
							Constract.AtMessageRelated.CONTENT_URI, mUserId,
							new String[] { Constract.AtMessageRelated.MSG_ID },
							Constract.AtMessageRelated.CONVERSATION_ID + "=?", new String[] { mConversationId },
							Constract.AtMessageRelated.TIME + " desc limit " + mCount);
					if (cursor != null && cursor.moveToFirst()) {
						do {
							ids.add(String.valueOf(cursor.getLong(0)));
						} while (cursor.moveToNext());
					}
				} finally {
					// Closed in finally, so an exception while reading still releases the cursor.
					if (cursor != null) {
						cursor.close();
					}
				}
				List<Message> list = new ArrayList<Message>();
				if (!ids.isEmpty()) {
					// One placeholder per id; for three ids the selection ends in (?,?,?) and the
					// args are the conversation id, "0", then the three ids.
					StringBuilder selection = new StringBuilder("conversationId=? and deleted=? and messageId in (");
					List<String> args = new ArrayList<String>();
					args.add(mConversationId);
					args.add("0");
					for (int i = 0; i < ids.size(); i++) {
						selection.append(i == 0 ? "?" : ",?");
						args.add(ids.get(i));
					}
					selection.append(")");
					// Ids whose message row is missing or marked deleted drop out, so the list can
					// be shorter than the ids read.
					list = queryMessages(selection.toString(), args.toArray(new String[args.size()]),
							"time desc, _id desc");
				}
				// atMsgList must not be null, because it is both the lock and the output. Its
				// contents are replaced under the lock, so threads synchronizing on it see the
				// whole new list.
				synchronized (atMsgList) {
					atMsgList.clear();
					atMsgList.addAll(list);
				}
				if (callback != null) {
					// The callback gets the same list object that was filled, not a copy.
					callback.onSuccess(atMsgList);
				}
			}
		}).start();
	}
}
