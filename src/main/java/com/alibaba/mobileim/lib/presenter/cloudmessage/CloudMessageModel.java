/*
 * Fetches one conversation's chat history from the server over HttpChannel, pages through it with
 * a key kept between calls, and merges the returned messages into the local message table. The
 * request methods wrap the caller's callback in SyncMessageCallback. That wrapper stores the next
 * paging key, runs withdraw handling through the packer, then passes the list on; any error resets
 * the key. The insert methods unpack server messages and apply update-dynamic commands directly to
 * the stored original. They then drop messages already in the database and batch-insert the rest
 * as cloud messages.
 */
package com.alibaba.mobileim.lib.presenter.cloudmessage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.message.AddDynamicMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.UpdateDynamicMessage;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.cloud.CloudAtMessageManager;
import com.alibaba.mobileim.lib.presenter.message.MessageLoader;
import com.alibaba.mobileim.lib.presenter.message.MsgPacker;
import com.alibaba.mobileim.xplugin.tribe.ITribeMsg;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载服务器端的聊天记录
 *
 */

public class CloudMessageModel extends MessageLoader {

	private static final String TAG = CloudMessageModel.class.getSimpleName();

	/**
	 * Paging key from the last successful sync. It is sent with the next tribe or P2P request and
	 * reset to null by any error, so the request after a failure carries no key. One instance
	 * shares it across both request kinds.
	 */
	private String mNextKey;

	/**
	 * Packer whose withdraw handling runs on each synced list; rmDupSingleMsgs unpacks with the
	 * packer looked up by account id instead.
	 */
	private MsgPacker mPacker;


	public CloudMessageModel(Context context, Account account, MsgPacker packer, String conversationId,
							 long tribeId, YWConversationType conversationType) {
		super(context, account, conversationId, conversationType, tribeId);
		mPacker = packer;
	}

	/**
	 * 会话内接口
	 *
	 * @param count
	 * @param callback
	 */
	public void requestTribeServerMessage(long time, long endtime, int count,
			IWxCallback callback) {

		// The wrapper records the returned paging key, so consecutive calls continue from where
		// the previous page ended.
		SyncMessageCallback messageCallback = new SyncMessageCallback(callback);
		HttpChannel.getInstance().syncTribeMessages(mWxAccount.getWXContext(), mTribeId, time, endtime,
				count, mNextKey, true, messageCallback);
	}

	public void requestP2PServerMessage(long time, long endtime, int count,
                                        IWxCallback callback) {
		// Stays empty for conversation types other than P2P and SHOP; only those two have their
		// local id converted for the server.
		String  serverConversationId = "";

		if(mConversationType == YWConversationType.P2P || mConversationType == YWConversationType.SHOP){
			serverConversationId = AccountUtils.hupanIdToTbId(mConversationId);
		}
		SyncMessageCallback messageCallback = new SyncMessageCallback(callback);
		// The flag before the callback comes from the SDK global config and is passed as is to the
		// channel.
		HttpChannel.getInstance().syncP2PMessages(mWxAccount.getWXContext(), serverConversationId, time, endtime,
			count, mNextKey, true, YWAPI.getYWSDKGlobalConfig().enableShopCloudMessage(), messageCallback);
	}

	/**
	 * Fetches tribe messages around a given message; the channel receives !forward as its
	 * direction flag. Unlike the two sync requests, this touches neither mNextKey nor the packer.
	 */
	public void requestTribeContextMessage(final IWxCallback callback, final boolean forward,
                                           int readSeq, long createTime, String authorId, long time,
										   int count) {
		HttpChannel.getInstance().syncTribeContextMessage(mWxAccount.getWXContext(), mTribeId, createTime, authorId, time,
				count, readSeq, !forward, new IWxCallback() {

					@Override
					public void onSuccess(Object... result) {
						// Only a one-element result, a message list, is passed on; a result of any
						// other shape reaches neither callback method.
						if (result != null && result.length == 1) {
							List<IMsg> msgList = (List<IMsg>) result[0];
							if (callback != null) {
								callback.onSuccess(msgList);
							}

						}

					}

					@Override
					public void onError(int code, String info) {
						if (callback != null) {
							callback.onError(code, info);
						}

					}

					@Override
					public void onProgress(int progress) {

					}
				});
	}

	/**
	 * @param time
	 * @param endtime
	 * @param msgs
	 * @param count
	 * @return
	 */
	public List<Message> queryMessage(long time, long endtime,
                                      List<Message> msgs, int count) {

		return getFromLocal(time, endtime, msgs, count);
	}

	public List<Message> queryAllDeletedMessage(long time, long endtime, int count) {
		return getDeletedMessageFromLocal(time, endtime, count);
	}

	public List<Message> queryAllMessage(long time, long endtime) {
		return getFromLocal(time, endtime);
	}

	/**
	 * 插入服务器群消息至本地数据库
	 *
	 * @param cloudMessages
	 */

	private void insertCloudMessages(List<IMsg> cloudMessages) {
		// Update-dynamic commands are applied and removed here, and messages sharing id, author
		// and conversation collapse to one.
		List<Message> msgs = rmDupSingleMsgs(cloudMessages, mContext,
				mUserId,this.mConversationId);
		if (msgs != null && msgs.size() > 0) {
			Cursor c = null;
			// Builds one OR-joined selection with four placeholders per message, so a single query
			// finds every candidate already stored.
			StringBuilder selectionBuilder = new StringBuilder();
			List<String> selectionArgList = new ArrayList<String>();
			int msgSize = msgs.size();
			//拼接查询的sql语句，发送者id，时间，消息类型
			for(int i=0;i<msgSize;i++){
				Message msg = msgs.get(i);
				long msgId = msg.getMsgId();
				String authorId = msg.getAuthorId();
				// Every message is tagged with this conversation and marked received before any
				// key or values are built from it.
				msg.setConversationId(this.mConversationId);
				msg.setHasSend(YWMessageType.SendState.received);
				// 服务器上的消息显示设置
				String conversationId = mConversationId;
				long time = msg.getTime();
				// Messages with a server id match on id, author, conversation and sub type;
				// messages with id 0 match on time instead; a nonzero id with an empty author adds
				// no clause.
				if (!TextUtils.isEmpty(authorId)
						&& !TextUtils.isEmpty(conversationId) && msgId != 0) {
					if(selectionBuilder.length() == 0){
						selectionBuilder.append("messageId");
						selectionBuilder.append("=? and ");
						selectionBuilder.append("sendId");
						selectionBuilder.append("=? and ");
						selectionBuilder.append("conversationId");
						selectionBuilder.append("=? and ");
						selectionBuilder.append("mimeType");
						selectionBuilder.append("=?");
					}else{
						selectionBuilder.append(" or ");
						selectionBuilder.append("messageId");
						selectionBuilder.append("=? and ");
						selectionBuilder.append("sendId");
						selectionBuilder.append("=? and ");
						selectionBuilder.append("conversationId");
						selectionBuilder.append("=? and ");
						selectionBuilder.append("mimeType");
						selectionBuilder.append("=?");
					}
					// Four args per clause in placeholder order; e.g. id 123 by author "a" in "c"
					// with sub type 2 adds "123", "a", "c", "2".
					selectionArgList.add(String.valueOf(msgId));
					selectionArgList.add(authorId);
					selectionArgList.add(conversationId);
					selectionArgList.add(String.valueOf(msg.getSubType()));

				} else if(msgId == 0) {
					if(selectionBuilder.length() == 0){
						selectionBuilder.append("time");
						selectionBuilder.append("=? and ");
						selectionBuilder.append("sendId");
						selectionBuilder.append("=? and ");
						selectionBuilder.append("conversationId");
						selectionBuilder.append("=? and ");
						selectionBuilder.append("mimeType");
						selectionBuilder.append("=?");
					}else{
						selectionBuilder.append(" or ");
						selectionBuilder.append("time");
						selectionBuilder.append("=? and ");
						selectionBuilder.append("sendId");
						selectionBuilder.append("=? and ");
						selectionBuilder.append("conversationId");
						selectionBuilder.append("=? and ");
						selectionBuilder.append("mimeType");
						selectionBuilder.append("=?");
					}
					selectionArgList.add(String.valueOf(time));
					selectionArgList.add(authorId);
					selectionArgList.add(conversationId);
					selectionArgList.add(String.valueOf(msg.getSubType()));
				}
			}
			// Keys are plain concatenations of id, author, conversation and sub type, e.g. 123,
			// "a", "c", 2 gives "123ac2"; stored rows are turned into the same key below to knock
			// matches out.
			Map<String,Message> messageMap = new LinkedHashMap<String,Message>(msgs.size());
			for(Message msg:msgs){
				if(msg!=null&&!(msg instanceof UpdateDynamicMessage)){
					msg.setConversationId(this.mConversationId);
					msg.setHasSend(YWMessageType.SendState.received);
					messageMap.put(msg.getMsgId()+msg.getAuthorId()+msg.getConversationId()+msg.getSubType(), msg);
				}
			}
			try {
				c = DataBaseUtils.doContentResolverQueryWrapper(mContext, Constract.Messages.CONTENT_URI, mUserId, null,
						selectionBuilder.toString(), selectionArgList.toArray(new String[selectionArgList.size()]), null);
				if (c!= null && c.getCount() > 0) {
					c.moveToFirst();
					while(!c.isAfterLast()){
						long msgId = c.getLong(c.getColumnIndex("messageId"));
						String authorId = c.getString(c.getColumnIndex("sendId"));
						String conversationId = c.getString(c.getColumnIndex("conversationId"));
						int msgSubType = c.getInt(c.getColumnIndex("mimeType"));
						// A stored row whose key matches removes that candidate, so only messages
						// not yet in the table remain; rows found through the time clause still
						// build their key from messageId.
						if(messageMap.get(msgId+authorId+conversationId+msgSubType) != null){
							messageMap.remove(msgId+authorId+conversationId+msgSubType);
						}
						c.moveToNext();
					}
				}
			}finally{
				// The cursor is closed even if reading it throws.
				if(c != null){
					c.close();
				}
			}

			List<Message> result= new ArrayList<Message>();
			Set<Map.Entry<String, Message>> messageSet =  messageMap.entrySet();
			for (Map.Entry<String, Message> m:messageSet) {
				result.add(m.getValue());
			}
			// Nothing is written when every message already exists.
			if(result.size() > 0 ){
				insertMsgsToDB(mContext, result, true,mUserId);
			}
		}
	}


	public void insertCloudSingleMessage(List<IMsg> cloudMessages) {
		insertCloudMessages(cloudMessages);
	}

	/**
	 * If any message carries an at flag, the at-message handling runs first and receives the whole
	 * list, not only the flagged messages; the ordinary insert follows in every case.
	 */
	public void insertCloudTribeMessage(List<IMsg> cloudMessages) {
		List<IMsg> atMsgs = getAtMsgsFromCLoudMsgs(cloudMessages);
		//群@处理
		if(atMsgs != null && atMsgs.size() > 0){
			CloudAtMessageManager.insertCloudTribeAtMessage(cloudMessages, mContext, mConversationId, mUserId, false);
		}
		insertCloudMessages(cloudMessages);
	}

	/**
	 * 去除重复的服务器消息，去除重复的那条动态消息
	 *
	 * @param msgs
	 * @param context
	 * @param accountId
	 * @return
	 */
	private List<Message> rmDupSingleMsgs(List<IMsg> msgs,
                                          Context context, String accountId,String conversationId) {

		long beginTime = System.currentTimeMillis();

		// A null input yields an empty list, so callers never receive null.
		if (msgs != null) {
			MsgPacker packer = MsgPacker.getMsgPacker(accountId);
			// LinkedHashMap keeps first-seen order; a later message with the same key replaces the
			// value but keeps the earlier position. This key leaves out the sub type used in
			// insertCloudMessages.
			Map<String,Message> map = new LinkedHashMap<String,Message>(msgs.size());
			List<Message> ret = new ArrayList<Message>();
			Message msg;
			for (IMsg iMsg : msgs) {
				if (iMsg != null) {
					msg = packer.unpackMessage(iMsg, iMsg.getAuthorName());
					// Update-dynamic messages are never returned; they only change the stored
					// original.
					if(msg != null && msg instanceof UpdateDynamicMessage){
						rmUpdateDynamicMsg(msg,context, accountId, conversationId);
						continue;
					}
					if(msg != null){
						msg.setConversationId(conversationId);
						String msgKey = msg.getMsgId()+msg.getAuthorId()+msg.getConversationId();
						map.put(msgKey, msg);
					}
				}
			}
			Set<Map.Entry<String, Message>> msgSet = map.entrySet();
			for(Map.Entry<String, Message> m:msgSet){
				ret.add(m.getValue());
			}
			WxLog.v(TAG,
					"rmDupSingleMsgs, time = "
							+ (System.currentTimeMillis() - beginTime));
			return ret;
		}
		return new ArrayList<Message>();
	}

	//去掉更新数据库的指令
	private void rmUpdateDynamicMsg(Message msg,Context context, String accountId, String conversationId){

		// Finds the stored original by origin id, author and conversation. If the stored recent
		// update time is later than the command time, it stops. Otherwise it sets
		// recent_update_time and status 1 inside add_expand and writes the row back. Equal times
		// still update, unlike handleUpdateDynamicMsg.
		UpdateDynamicMessage updateMsg = (UpdateDynamicMessage) msg;
		if (TextUtils.isEmpty(msg.getConversationId())) {
			msg.setConversationId(conversationId);
		}
		String where = new String("messageId=? and sendId=? and conversationId=?");
		String args[] = new String[] { String.valueOf(updateMsg.getOriginMsgId()),
				msg.getAuthorId(), msg.getConversationId() };
		// The limit clause rides on the sort order, so only the earliest matching row by time,
		// then _id, is read.
		String sortOrder = "time asc, _id asc  limit 1";
		/*
		 * 1. 查询原消息是否存在于数据库 2. 比较指令的时间与数据库中的 recent update time
		 * 3. 数据库中的时间较新时不更新 4. 否则更新数据库
		 */
		Cursor c = null;
		try {
			c = DataBaseUtils.doContentResolverQueryWrapper(YWChannel.getApplication(), Constract.Messages.CONTENT_URI, accountId,
					null, where, args, sortOrder);
			if (c != null && c.moveToFirst()) {
				// The row is read as an AddDynamicMessage so its recent update time and JSON
				// content are available.
				AddDynamicMessage dbMsg = new AddDynamicMessage(c);
				if(dbMsg.getRecentUpdateTime() > updateMsg.getTime()){
					WxLog.i(TAG, updateMsg.getTime() + " newsest update time is older than last "
							+ dbMsg.getRecentUpdateTime());
					return;
				}

				try {
					JSONObject originJsonObj = new JSONObject(dbMsg.getContent());
					JSONObject addExpand = originJsonObj.optJSONObject("add_expand");
					addExpand.put("recent_update_time", updateMsg.getTime());
					addExpand.put("status", 1);
					originJsonObj.put("add_expand", addExpand);

					dbMsg.setContent(originJsonObj.toString());
				} catch (JSONException e) {
					WxLog.i(TAG, "组装更新指令失败" + dbMsg.getContent());
					e.printStackTrace();
					return;
				}

				// Written back with the same selection that found it.
				DataBaseUtils.updateValue(context, Constract.Messages.CONTENT_URI, accountId, where, args, dbMsg, true);

			} else {
				WxLog.i(TAG, "can not find msgid=" + updateMsg.getOriginMsgId() + " to update");
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

	}


	private void insertMsgsToDB(Context context, List<Message> msgs,
			boolean autoRsp,String accountId) {
		int size = msgs.size();
		StringBuilder builder = new StringBuilder();
		builder.append("messageId");
		builder.append("=? and ");
		builder.append("sendId");
		builder.append("=? and ");
		builder.append("conversationId");
		builder.append("=?");
		builder.toString();
		if (size > 0) {
			List<String[]> args = new ArrayList<String[]>(size);
			Message msg;
			// Holds one ContentValues per message at the same index. Each message is marked cloud
			// and its values carry _sqlReplace. All rows then go to the provider in one
			// insertValue call, with autoRsp passed through.
			ContentValues[] values = new ContentValues[size];
			String[] strings;
			for (int i = 0; i < size; i++) {
				msg = msgs.get(i);
				if (msg != null) {
					strings = new String[] { String.valueOf(msg.getMsgId()),
							msg.getAuthorId(), msg.getConversationId() };
					args.add(strings);
					msg.setCloud(true);
					values[i] = msg.getContentValues();
					values[i].put("_sqlReplace", true);
				}
			}
			DataBaseUtils.insertValue(context, Constract.Messages.CONTENT_URI, accountId, values, autoRsp);
		}
	}

	/**
	 * Public form of update-command handling. It queries under the account's lid and writes under
	 * mUserId through mContext. Here a stored time equal to the command time also skips the
	 * update, so a repeated command changes nothing.
	 */
	public void handleUpdateDynamicMsg(Message msg){

		UpdateDynamicMessage updateMsg = (UpdateDynamicMessage) msg;
		if (TextUtils.isEmpty(msg.getConversationId())) {
			msg.setConversationId(mConversationId);
		}
		String where = new String("messageId=? and sendId=? and conversationId=?");
		String accountId = mWxAccount.getLid();
		String args[] = new String[] { String.valueOf(updateMsg.getOriginMsgId()),
				msg.getAuthorId(), msg.getConversationId() };
		String sortOrder = "time asc, _id asc  limit 1";
		/*
		 * 1. 查询原消息是否存在于数据库 2. 比较指令的时间与数据库中的 recent update time
		 * 3. 数据库中的时间不早于指令时间时不更新 4. 否则更新数据库
		 */
		Cursor c = null;
		try {


			c = DataBaseUtils.doContentResolverQueryWrapper(YWChannel.getApplication(), Constract.Messages.CONTENT_URI, accountId,
					null, where, args, sortOrder);
			
			if (c != null && c.moveToFirst()) {
				
				AddDynamicMessage dbMsg = new AddDynamicMessage(c);
				// E.g. stored time 1000 and command time 1000 returns here, while
				// rmUpdateDynamicMsg would still rewrite the row.
				if(dbMsg.getRecentUpdateTime() >= updateMsg.getTime()){
					WxLog.i(TAG, updateMsg.getTime() + " newsest update time is older than last "
							+ dbMsg.getRecentUpdateTime());
					return;
				}

				try {
					JSONObject originJsonObj = new JSONObject(dbMsg.getContent());
					JSONObject addExpand = originJsonObj.optJSONObject("add_expand");
					addExpand.put("recent_update_time", updateMsg.getTime());
					addExpand.put("status", 1);
					originJsonObj.put("add_expand", addExpand);

					dbMsg.setContent(originJsonObj.toString());
				} catch (JSONException e) {
					WxLog.i(TAG, "组装更新指令失败" + dbMsg.getContent());
					e.printStackTrace();
					return;
				}

				DataBaseUtils.updateValue(mContext, Constract.Messages.CONTENT_URI, mUserId, where, args, dbMsg, true);

			} else {
				WxLog.i(TAG, "can not find msgid=" + updateMsg.getOriginMsgId() + " to update");
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

	}

	/**
	 * Collects messages whose at flag is positive, skipping nulls; every non-null element must be
	 * an ITribeMsg or the cast throws ClassCastException.
	 */
	private List<IMsg> getAtMsgsFromCLoudMsgs(List<IMsg> cloudMessages){
		List<IMsg> atMsgs = new ArrayList<IMsg>();

		for(IMsg  msg : cloudMessages){
			if(msg != null){
				if(((ITribeMsg)msg).getAtFlag() > 0){
					atMsgs.add(msg);
				}
			}
		}
		return atMsgs;
	}

	/**
	 * A non-static inner class, so it can write the outer mNextKey and use mPacker and
	 * mConversationId.
	 */
	private class SyncMessageCallback implements IWxCallback {

		private IWxCallback mCallBack;

		public SyncMessageCallback(IWxCallback callBack) {
			mCallBack = callBack;
		}

		@Override
		public void onSuccess(Object... arg0) {
			// A valid response is exactly two items: the message list and the next paging key. Any
			// other shape, or a null list, is routed through onError(0, ""), which also clears
			// mNextKey.
			if (arg0 != null && arg0.length == 2) {
				List<IMsg> msgs = (List<IMsg>) arg0[0];
				mNextKey = (String) arg0[1];
				WxLog.e("CloudMessageLoadManager", " CloudMessageModel request success，msgSize = " + (msgs == null ? 0 : msgs.size()) + ", nextKey = " + mNextKey);
				if (msgs != null) {
					// Withdraw handling runs on the list before the caller sees it.
					mPacker.handleCloudWithdrawMessage(msgs, mConversationId);
				}
				// With no caller callback, a valid page is still recorded and processed, just not
				// reported.
				if (msgs != null && mCallBack != null) {
					mCallBack.onSuccess(msgs, mNextKey);
				} else if (msgs == null) {
					onError(0, "");
				}
			} else {
				WxLog.e("CloudMessageLoadManager", "CloudMessageModel request failed, response data is error");
				onError(0, "");
			}

		}

		@Override
		public void onError(int code, String info) {
			WxLog.e("CloudMessageLoadManager", "CloudMessageModel onError , retCode = " + code + " info " + info);
			// Clearing the key means the next sync request is sent without a paging key.
			mNextKey = null;
			if (mCallBack != null) {
				mCallBack.onError(code, info);
			}

		}

		@Override
		public void onProgress(int progress) {

		}

	}

}
