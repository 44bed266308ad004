/*
 * Builds the JSON text sent for a group message from values set through the setters: group id,
 * message id, time, type, content, optional extData and @-mention data. packData maps the message
 * type, adds extData and atflag when they apply, and for atFlag 1 lists the mentioned users with
 * encoded ids. unpackData does nothing and returns 0.
 */
package com.alibaba.mobileim.channel.itf.tribe;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.xplugin.tribe.TribeAtMember;
import com.alibaba.wxlib.util.Base64Util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送群消息
 */
public class SendTribeMsgPacker implements JsonPacker {
	private static final String TAG = "SendTribeMsgPacker";
	private static final String UID = "uid";
	private static final String DISPLAY_NAME = "displayName";
	private long tid;
	private long msgid;
	private int msgType;
	private long msgTime;
	private String msgContent;
	private int atFlag = 0;
	private String extData;
	private List<String> atUserList;
	private List<TribeAtMember> atUserPairList;

	public long getTid() {
		return tid;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}

	public long getMsgid() {
		return msgid;
	}

	public void setMsgid(long msgid) {
		this.msgid = msgid;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	@Override
	public String packData() {
		JSONObject json = new JSONObject();
		try {
			json.put("tid", tid);
			json.put("uuid", msgid);
			json.put("msgTime", msgTime);
			// map message sub types to tribe message types
			if (msgType == 6) {
				msgType = 0;
			}
			if (msgType == 1
					|| msgType == 4) {
				msgType = WXType.WXTribeMsgType.image.getValue();
			}
			if (msgType == 55
					|| msgType == 52) {
				msgType = 9;
			}

			json.put("msgType", msgType);
			json.put("msgContent", msgContent);
			// extData is left out when it is null, empty or the literal "{}".
			if (!TextUtils.isEmpty(extData) && !extData.equals("{}")) {
				json.put("extData", extData);
			} else {
				WxLog.d(TAG, "extData is empty");
			}
			// A negative atFlag leaves atflag out entirely.
			if (atFlag >= 0) {
				json.put("atflag", atFlag);
			}
			// When both member lists are null, atflag 1 is sent without atmembers.
			if (atFlag == 1) {
				JSONArray atMembers = new JSONArray();
				// 如果新的接口设置了，就用新的
				if (atUserPairList != null) {
					if (atUserPairList.size() <= 0) {
						// In org.json, putting null removes the key, so an empty list yields
						// atflag 1 with no atmembers. The method returns early and skips the debug
						// log.
						json.put("atmembers", null);
						return json.toString();
					}
					for (TribeAtMember tribeAtMember : atUserPairList) {
						JSONObject object = new JSONObject();
						// Each id goes through hupanIdToTbId, is lower-cased and then encoded by
						// fetchEcodeLongUserId; the display name is the member's group nick.
						object.put("uid", Base64Util.fetchEcodeLongUserId(AccountUtils.hupanIdToTbId(tribeAtMember.getUserId()).toLowerCase()));
						object.put("displayName",
								tribeAtMember.getTribeNick());
						atMembers.put(object);
					}
					json.put("atmembers", atMembers);
				} else if (atUserList != null) {
					if (atUserList.size() <= 0) {
						json.put("atmembers", null);
						return json.toString();
					}
					for (String string : atUserList) {
						JSONObject object = new JSONObject();
						object.put("uid", Base64Util.fetchEcodeLongUserId(AccountUtils.hupanIdToTbId(string).toLowerCase()));
						// The plain id list carries no nicknames, so the display name is the id
						// shortened by getShortUserID.
						object.put(DISPLAY_NAME,
								AccountUtils.getShortUserID(string));
						atMembers.put(object);
					}
					json.put("atmembers", atMembers);
				}
				if (IMChannel.DEBUG) {
					WxLog.d("@tribe", "atMembers:" + atMembers.toString());
				}
			}
			return json.toString();
		} catch (JSONException e) {
			WxLog.e("WxException", e.getMessage(), e);
			// Any JSONException yields null rather than partial JSON.
			return null;
		}
	}

	@Override
	public int unpackData(String spReq) {
		return 0;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public String getExtData() {
		return extData;
	}

	public void setExtData(String extData) {
		this.extData = extData;
	}

	public int getAtFlag() {
		return atFlag;
	}

	public void setAtFlag(int atFlag) {
		this.atFlag = atFlag;
	}

	public void setAtUserPairList(List<TribeAtMember> atUserPairList) {
		this.atUserPairList = atUserPairList;
	}
	
	public void setAtUserList(List<String> atUserList) {
		this.atUserList = atUserList;
	}
}
