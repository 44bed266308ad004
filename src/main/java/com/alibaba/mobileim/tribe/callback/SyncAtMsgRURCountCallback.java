package com.alibaba.mobileim.tribe.callback;

import android.content.ContentValues;
import android.content.Context;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Copies the server's per-message read state onto the given messages, writes it to the at-message
 * table, then notifies the wrapped callback.
 */
public class SyncAtMsgRURCountCallback implements IWxCallback {

	private static final String TAG = "SyncAtMsgRURCountCallback";
	private Context context;
	private Conversation conversation;
	private IWxCallback callback;
	private List<YWMessage> messageList;

	public SyncAtMsgRURCountCallback(Context context,
			Conversation conversation, List<YWMessage> messageList, IWxCallback callback) {
		this.context = context;
		this.conversation = conversation;
		this.callback = callback;
		this.messageList = messageList;
	}

	@Override
	public void onSuccess(Object... result) {
		// With no message list nothing is parsed, and the wrapped callback is never called.
		if (null != messageList) {
			try {
				// result[0] must be JSON text of the form
				// {"result":{"msgs":[{"uuid","read","unread"}]}}. Any JSONException, including a
				// missing uuid or read key, ends the method without notifying the callback.
				org.json.JSONObject resultJson = new org.json.JSONObject(
						result[0].toString());
				org.json.JSONArray objArr = null;
				WxLog.d(TAG, "result[0].toString():" + result[0].toString());

				if (resultJson.has("result")) {
					org.json.JSONObject resultObj = resultJson
							.getJSONObject("result");
					if (resultObj.has("msgs")) {
						objArr = resultObj.getJSONArray("msgs");
						for (int i = 0; i < objArr.length(); i++) {
							org.json.JSONObject obj = objArr.getJSONObject(i);
							// Every server entry is matched against every message by uuid ==
							// msgId, so the cost is entries × messages.
							for (YWMessage ywMessage : messageList) {
								if (ywMessage instanceof Message){
									Message msg = (Message)ywMessage;
									// 同步完成后更新消息已读未读状态
									if (msg.getDirection() == 1 && msg.getMsgId() == obj.getLong("uuid")) {
										if (obj.getInt("read") == 1) {
											msg.setAtMsgHasRead(true);
										} else {
											msg.setAtMsgHasRead(false);
										}
									}
									// For direction 0 the "read" field is used as a count, and
									// "unread" must also be present.
									if (msg.getDirection() == 0 && msg.getMsgId() == obj.getLong("uuid")) {
										msg.setReadCount(obj.getInt("read"));
										msg.setUnreadCount(obj.getInt("unread"));
									}
								}
							}
						}
					}
				}

				// The database is written only when the server returned at least one entry. Every
				// message in the list is then written, matched or not.
				if (objArr != null && objArr.length() > 0) {
					updateAtMsgReadState(conversation.mWxAccount.getLid(), messageList);
				}
				if (null != callback) {
					callback.onSuccess();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onProgress(int progress) {

	}

	@Override
	public void onError(int errCode, String description) {
		if (null != callback) {
			callback.onError(errCode, description);
		}
	}

	private void updateAtMsgReadState(String lid, List<YWMessage> messageList) {
		if (messageList == null || messageList.size() == 0) {
			return;
		}
		for (YWMessage ywMessage : messageList) {
			String[] whereArgs = { String.valueOf(ywMessage.getMsgId()) };
			ContentValues cv = new ContentValues();
			// readState is written for every message; the counts only for Message instances. Rows
			// are matched by msgId under the given lid.
			cv.put("readState",
					ywMessage.isAtMsgHasRead() ? 1 : 0);
			if (ywMessage instanceof Message){
				Message msg = (Message)ywMessage;
				cv.put("readCount", msg.getReadCount());
				cv.put("unReadCount", msg.getUnreadCount());
			}
			DataBaseUtils.updateValue(context,
					Constract.AtMessageRelated.CONTENT_URI, lid,
					"msgId=?", whereArgs, cv);
			
		}
	}

}
