/*
 * Asks the server under command 4110 which group members have read one message and which have not.
 * It reports back two lists of WXTribeMember, read first and unread second. The request names the
 * group, the current account as uid, and the message id. members turns each id array into member
 * objects tagged with this group's id.
 */
package com.alibaba.mobileim.channel.cloud.message;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.cloud.common.CloudRequestCallback;
import com.alibaba.mobileim.channel.cloud.itf.CloudTribeAtMsgRURListRequest;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.WXTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群里自己发的一条 @ 消息的已读、未读成员：成功时回调 (已读成员列表, 未读成员列表)
 */
public class SyncTribeAtMsgRURListCallback extends CloudRequestCallback {
	private long mTribeId;
	private String mMsgId;
	private String mQuestSource;

	public SyncTribeAtMsgRURListCallback(EgoAccount ego, int appId, IWxCallback callback, long tribeId, String msgId,
			String questSource) {
		super(ego, appId, callback);
		mTribeId = tribeId;
		mMsgId = msgId;
		mQuestSource = questSource;
	}

	@Override
	protected void internalRequest() {
		CloudTribeAtMsgRURListRequest request = new CloudTribeAtMsgRURListRequest();
		request.addActor(getActor());
		request.addTribeId(mTribeId);
		// The uid is the current account itself, not a parameter.
		request.addUid(getActor());
		// The message id travels as the UUid field.
		request.addUUid(mMsgId);
		requestTcpChannel(request.getRequestParamForTcpChannel());
	}

	@Override
	protected int getCommonCmd() {
		return 4110;
	}

	@Override
	public void onSuccess(Object... result) {
		JSONObject lists = answerResult(result);
		// A missing answer or callback ends here silently, with no error reported.
		if (lists == null || mCallback == null) {
			return;
		}
		try {
			// The argument order is fixed: read list, then unread list. A missing array yields an
			// empty list, not null.
			mCallback.onSuccess(members(lists.optJSONArray("read")), members(lists.optJSONArray("unread")));
		} catch (JSONException e) {
			// If reading an id from either array throws, the whole result is dropped and error 11
			// is reported instead.
			onError(11, e.getMessage());
		}
	}

	/**
	 * Each id string becomes one WXTribeMember carrying mTribeId. A null array gives an empty
	 * list, because the loop condition checks for null.
	 */
	private List<YWTribeMember> members(JSONArray ids) throws JSONException {
		List<YWTribeMember> members = new ArrayList<YWTribeMember>();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			WXTribeMember member = new WXTribeMember(ids.getString(i));
			member.setTribeId(mTribeId);
			members.add(member);
		}
		return members;
	}
}
