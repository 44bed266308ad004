/*
 * Parses the server's recent-contact list into CloudRecentConversation objects and a map of each
 * contact's latest message, then passes both with the list version to the inherited callback.
 * onSuccess checks the shape of the raw reply. pareseResult filters each entry, normalizes its
 * user id and reads its flags. parseMsg decodes the entry's JSON message, and CloudChatSyncUtil
 * receives the resolved sender id together with the actor from getActor.
 */
package com.alibaba.mobileim.channel.cloud.contact;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.cloud.common.CloudRequestCallback;
import com.alibaba.mobileim.channel.cloud.message.CloudChatSyncUtil;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetrctlist;
import com.alibaba.mobileim.channel.itf.mimsc.RctMsg;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.util.BizUtils;
import com.alibaba.wxlib.util.Base64Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LatestContactCallback extends CloudRequestCallback {
	private static final String TAG = "LatestContactCallback";
	
	public LatestContactCallback(EgoAccount account,int optype, IWxCallback callback) {
		super(account,optype, callback);
	}

	@Override
	public void onSuccess(Object... result) {
		// Anything other than a single ImRspGetrctlist is routed to onError with code 11.
		if (result == null || result.length != 1 || !(result[0] instanceof ImRspGetrctlist)) {
			onError(11, " rsp data error");
			return;
		}
		
		// 解析最近联系人
		pareseResult((ImRspGetrctlist) result[0]);
	}
	
	private void pareseResult(ImRspGetrctlist rsp){
		if (rsp.getRetcode() != 0) {// 服务器返回错误的处理
			WxLog.e(TAG, "rsp retcode=" + rsp.getRetcode());
			// Reports 255 whatever the server's own code is; that code appears only in the message
			// text.
			onError(255, " rsp ret code=" + rsp.getRetcode());
			return;
		}
		List<RctMsg> rctList = rsp.getRctlist();
		
		List<CloudRecentConversation> rets = new ArrayList<CloudRecentConversation>();
		Map<String, IMsg> latestMsgs = new HashMap<String, IMsg>();
		for (RctMsg rctMsg : rctList) {
			String uid = Base64Util.fetchDecodeLongUserId(rctMsg.getUserId());

            // Ids with this prefix are dropped before any other processing.
            if(uid.startsWith("cnsubmsg"))
            {
                continue;
            }
			if(BizUtils.isXWRobot(uid) && !BizUtils.isShowXWRobot()){
				 continue;
			}
			// Converted before the tribe check, so the stored id and the map key both use the
			// converted form.
			if(AccountUtils.isCnTaobaoUserId(uid)){
				uid = AccountUtils.tbIdToHupanId(uid);
			}
			boolean isTribe = false;
			
			// Tribe ids lose their 8-character prefix, e.g. "chntribe12345" becomes "tribe12345";
			// a bare "chntribe" is left unchanged and not marked as a tribe.
			if (!TextUtils.isEmpty(uid)&&uid.startsWith("chntribe") && uid.length() > 8) {
				uid = "tribe" + uid.substring(8);
				isTribe = true;
			}
			CloudRecentConversation recentConversation = new CloudRecentConversation();
			// Opflag bit 0x2 marks the conversation as pinned and bit 0x1 as deleted; opflag 3
			// sets both.
			recentConversation.setTop((rctMsg.getOpflag() & 0x0002) == 0x0002 ? true: false);
			recentConversation.setTopTime(rctMsg.getOptime());
			recentConversation.setUserId(uid);
			recentConversation.setUnreadCount(rctMsg.getMsgcount());
			recentConversation.setTribe(isTribe);
			recentConversation.setUnreadTimeStamp(rctMsg.getTime());
			recentConversation.setLatestMsgTime(rctMsg.getMsgtime());
			recentConversation.setDeleted((rctMsg.getOpflag() & 0x0001) == 0x0001 ? true : false);
			// If parsing throws, the entry is dropped from both the list and the map. A null
			// message from parseMsg still keeps the entry, with a null value in the map.
			try {
				IMsg msg = parseMsg(rctMsg);
				recentConversation.setMsg(msg);
				latestMsgs.put(uid, msg);
				rets.add(recentConversation);
			} catch (Exception e) {
				WxLog.e(TAG, "LatestContactCallback pareseResult e=" +e.getMessage());
			}
		}

		if (mCallback != null) {
			// Arguments go out in this order: conversation list, server version, uid-to-message
			// map.
			mCallback.onSuccess(rets,rsp.getVersion(),latestMsgs);
		}
	}
	
	/**
	 * Returns null for an empty message, a missing sender or unparsable JSON; otherwise returns
	 * the first parsed message.
	 */
	private IMsg parseMsg(RctMsg rctMsg) {
		if (TextUtils.isEmpty(rctMsg.getMsg())) {
			WxLog.e(TAG, "parseMsg rctMsg is null");
			return null;
		}

		try {
			JSONObject jsonObj = new JSONObject(rctMsg.getMsg());
			String fromId = "";
            if (jsonObj.has("fromid")) {
                fromId = jsonObj.getString("fromid");
                fromId = Base64Util.fetchDecodeLongUserId(fromId);
            }
			
			// When both fields exist, "uid" wins because it is read last.
			if (jsonObj.has("uid")) {
				fromId = jsonObj.getString("uid");
				fromId = Base64Util.fetchDecodeLongUserId(fromId);
			}
			if (TextUtils.isEmpty(fromId)) {
				WxLog.e(TAG, "from id is empty");
				return null;
			}

			List<IMsg> msgs = CloudChatSyncUtil.parseOneCloudMsgContent(jsonObj,AccountUtils.tbIdToHupanId(getActor()),
                    AccountUtils.tbIdToHupanId(fromId));

			if (msgs != null && !msgs.isEmpty()) {
				// Only a MessageItem receives the entry's extra info.
				if(msgs.get(0) instanceof MessageItem){
					MessageItem item = (MessageItem)msgs.get(0);
					item.setMsgExInfo(rctMsg.getExtra());
					return item;
				}
				return msgs.get(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}


	@Override
	protected void internalRequest() {
	}


	@Override
	protected int getCommonCmd() {
		return 4100;
	}

}
