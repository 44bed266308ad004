/*
 * Parses a pushed group message from JSON into one MessageItem per content segment, collected in
 * msgItems. unpackData clears the list and reads the sender, times, id, @-member data, group type
 * and optional security info. It then walks msgContent, where each segment is a [tag, content]
 * array and the tag selects text, picture, location, short video or skip. Security info reaches
 * text segments through unpackSecurityInfo and parseSecurityTips, and callers read the result with
 * getMsgItems.
 */
package com.alibaba.mobileim.channel.itf.tribe;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.xplugin.tribe.TribeAtMember;
import com.alibaba.util.OriginalImageRelatedBasicProcesser;
import com.alibaba.util.ShortVideoProtocalProcesser;
import com.alibaba.util.StringUtils;
import com.alibaba.wxlib.util.Base64Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理群主动推送消息
 */
public class PushTribeNormalMsgPacker implements JsonPacker {
	private List<MessageItem> msgItems = new ArrayList<MessageItem>();

	@Override
	public String packData() {
		return null;
	}

	@Override
	public int unpackData(String jsonStr) {
		msgItems.clear();
		try {
			JSONObject json = new JSONObject(jsonStr);
			String sendID = Base64Util.fetchDecodeLongUserId(json.getString("fromId"));
			int sendTime = json.getInt("msgSendTime");
			long sendTms = json.getLong("msgSendTms");
			long msgUuid = json.getLong("uuid");
			// msgUuid keeps the server id for setRealMsgId. uuid replaces a server 0 with a
			// generated id and is then incremented for each added item, so three kept segments
			// starting at 100 get 100, 101 and 102.
			long uuid = msgUuid;
			if (uuid == 0) {
				uuid = WXUtil.getUUID();
			}
			int atFlag = 0;
			if (json.has("atflag")) {
				atFlag = json.getInt("atflag");
			}
			List<TribeAtMember> atMembers = null;
			if (json.has("atmembers")) {
				JSONArray ats = json.getJSONArray("atmembers");
				atMembers = new ArrayList<TribeAtMember>(ats.length());
				for (int i = 0; i < ats.length(); i++) {
					TribeAtMember atMember = new TribeAtMember();
					JSONObject atObj = ats.getJSONObject(i);

					if (atObj.has("uid")) {
						atMember.setUserId(atObj.getString("uid"));
					}
					if (atObj.has("displayName")) {
						atMember.setTribeNick(atObj.getString("displayName"));
					}

					atMembers.add(atMember);
				}
			}
			int tribeType = json.optInt("tribeType");
			JSONArray msgContentArrays = new JSONArray();
			// msgContent may be a single object rather than an array. In that case getJSONArray
			// throws, and the object is wrapped as a one-element array.
			try {
				msgContentArrays = json.getJSONArray("msgContent");
			} catch (Exception e) {
				JSONObject post = json.getJSONObject("msgContent");
				msgContentArrays.put(post);
			}
			JSONObject security = null;
			if (json.has("securityInfo")) {
				security = json.getJSONObject("securityInfo");
			}
			int contentLen = msgContentArrays.length();
			for (int i = 0; i < contentLen; i++) {
				MessageItem msgItem = new MessageItem();
				msgItem.setAuthorId(Base64Util.fetchDecodeLongUserId(sendID));
				msgItem.setTime(sendTime);
				msgItem.setMsgSendTimeMillis(sendTms);
				msgItem.setMsgId(uuid);
				msgItem.setRealMsgId(msgUuid);
				msgItem.setTribeType(tribeType);
				// optString returns an array entry as its JSON text, which is parsed again here. A
				// parse failure stops the loop and keeps the items already added.
				JSONArray msg = new JSONArray(msgContentArrays.optString(i));
				boolean push = true;
				// A segment that is not exactly two elements long is still added, without content
				// or sub type. Blank content skips the segment without using up an id.
				if (msg.length() == 2) {
					String content = msg.optString(1);
					if(StringUtils.isBlank(content))
						continue;
					if ("P".equals(msg.optString(0))) {
						msgItem.setSubType(6);
						msgItem.setContent(content);
						if (!TextUtils.isEmpty(content) && content.startsWith("http")) {
							String previewUrl = OriginalImageRelatedBasicProcesser.reworkImageThumnailUrl(content);
							msgItem.setPreviewUrl(previewUrl);
							msgItem.setSubType(1);
						}
					} else if ("G".equals(msg.optString(0))) {
						// a location message replaces everything collected so far
						msgItem.setSubType(8);
						// A location item uses msgUuid directly, even when it is 0, and no later
						// segment is read.
						msgItem.setMsgId(msgUuid);
						WXUtil.convertGeoMsg(content,msgItem);
						msgItems.clear();
						msgItems.add(msgItem);
						return 0;
					} else if ("Z".equals(msg.optString(0)))
					{
						push = false;
					} else if ("T".equals(msg.optString(0))) {

						if (security != null) {
							unpackSecurityInfo(msgItem, security.toString());
						}
						msgItem.setSubType(0);
						msgItem.setContent(content);
						msgItem.setAtMemberList(atMembers);
						msgItem.setAtFlag(atFlag);
					} else if("M".equals(msg.optString(0))) {
						// The helper receives the list as well as the item; afterwards the item is
						// added like the others, because push stays true.
						ShortVideoProtocalProcesser.unpackTribeShortVideoMessage(msgItems, msgItem, content);
					}else
						push = false;
				}
				if (push) {
					msgItems.add(msgItem);
					uuid++;
				}
			}

		} catch (JSONException e) {
			// Errors are only logged and 0 is returned either way, so a failure looks like an
			// empty or shortened list.
			WxLog.e("WxException", e.getMessage(), e);
		}

		return 0;
	}

	/**
	 * Sets the security level only when the key is present, but always replaces the tips, possibly
	 * with an empty list.
	 */
	private void unpackSecurityInfo(MessageItem item, String jsonStr) {
		if (TextUtils.isEmpty(jsonStr)) {
			return;
		}
		JSONObject json;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("security")) {
				item.setSecurity(json.optInt("security"));
			}
			List<String> tips = parseSecurityTips(json);
			item.setSecurityTips(tips);
		} catch (JSONException e) {
			WxLog.e("WxException", e.getMessage(), e);
		}
	}

	/**
	 * Keeps the non-empty ntf_msg strings from object entries of tips and skips any other entries.
	 */
	private List<String> parseSecurityTips(JSONObject obj) {
		List<String> result = new ArrayList<String>();
		if (obj.has("tips")) {
			JSONArray tipsArray = obj.optJSONArray("tips");
			for (int i = 0; i < tipsArray.length(); i++) {
				JSONObject tipsObj = tipsArray.optJSONObject(i);
				if (tipsObj != null && tipsObj.has("ntf_msg")) {
					String tip = tipsObj.optString("ntf_msg");
					if (!WXUtil.isEmpty(tip)) {
						result.add(tip);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns the live list, which the next unpackData call clears.
	 */
	public List<MessageItem> getMsgItems() {
		return msgItems;
	}
}
