/*
 * Turns protocol payloads into channel-layer values. parseSecurityTips collects tip strings from a
 * security JSON object. getMessageFromMsgItemList makes one MessageItem per payload segment and
 * dispatches on the segment subType to fill template, location, video or image fields.
 * unpackClientData replaces a custom message's content with its JSON "customize" value.
 */
package com.alibaba.mobileim.channel.service;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.cloud.message.CloudChatSyncUtil;
import com.alibaba.mobileim.channel.helper.ImageMsgPacker;
import com.alibaba.mobileim.channel.itf.mimsc.ImNtfImmessage;
import com.alibaba.mobileim.channel.itf.mimsc.MsgItem;
import com.alibaba.mobileim.channel.itf.mimsc.VideoMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.message.template.TemplateMsg;
import com.alibaba.mobileim.channel.message.template.TemplateMsgPacker;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 把协议中的消息体转成通道层的 MessageItem
 */
public class MsgConverter {
	private static final String TAG = "MsgConverter";

	/** 安全提示：JSON 中 tips 数组（或单个 tip）的文字 */
	public static List<String> parseSecurityTips(JSONObject securityObj) {
		// Null input gives an empty list rather than null, so callers can iterate without
		// checking.
		List<String> tips = new ArrayList<String>();
		if (securityObj == null) {
			return tips;
		}
		// When a "tips" array exists, it alone is used, even if all its entries are empty. For
		// example, {"tips":[],"tip":"x"} gives an empty list. "tip" is read only when there is no
		// array.
		JSONArray array = securityObj.optJSONArray("tips");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				String tip = array.optString(i);
				if (!WXUtil.isEmpty(tip)) {
					tips.add(tip);
				}
			}
		} else if (!WXUtil.isEmpty(securityObj.optString("tip"))) {
			tips.add(securityObj.optString("tip"));
		}
		return tips;
	}

	/**
	 * 消息体的每一段成为一条 MessageItem：id 依次为 msgId、msgId+1…，内容为该段的 UTF-8 文本；
	 * 地理位置（类型 8）拆出经纬度，图片（类型 1、4）得出尺寸与预览地址，模板（类型 65）解出模板
	 */
	public static List<MessageItem> getMessageFromMsgItemList(WXContextDefault wxContext, long msgId, long sendTime,
			String sendId, String nickName, List<MsgItem> msgItemsList, boolean needDetect, ImNtfImmessage oMsg) {
		List<MessageItem> list = new ArrayList<MessageItem>();
		if (msgItemsList == null) {
			return list;
		}
		// Ids are consecutive from msgId. For message 100 with three segments, the ids are 100,
		// 101 and 102, and each keeps 100 as its real message id.
		for (int i = 0; i < msgItemsList.size(); i++) {
			MsgItem msgItem = msgItemsList.get(i);
			// 模板消息（类型 65，如卡片）：内容为模板的 JSON，与云端消息一样解成模板消息
			MessageItem item = msgItem.getSubType() == 65 ? new TemplateMsg(msgId + i) : new MessageItem(msgId + i);
			item.setRealMsgId(msgId);
			item.setTime(sendTime);
			item.setAuthorId(sendId);
			item.setAuthorName(nickName);
			item.setSubType(msgItem.getSubType());
			// Content stays "" when the segment has no data or decoding fails, and every later
			// branch then works on that empty text.
			String content = "";
			if (msgItem.getData() != null) {
				try {
					content = new String(msgItem.getData(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					WxLog.e(TAG, e.getMessage(), e);
				}
			}
			item.setContent(content);
			// The template check comes first, so a subType 65 segment never reaches the other
			// branches. Other subtypes, such as 2, keep the raw text unchanged.
			if (item instanceof TemplateMsg) {
				new TemplateMsgPacker((TemplateMsg) item, new ImageMsgPacker(IMChannel.getApplication())).unpackData(content);
			} else if (msgItem.getSubType() == 8) {
				WXUtil.convertGeoMsg(content, item);
			} else if (msgItem.getSubType() == 3) {
				// 短视频：VideoMsg 的 JSON，视频地址为内容，封面图为预览地址
				VideoMsg video = new VideoMsg();
				// On a failed video unpack, the item keeps the raw JSON as its content and gets no
				// preview or size fields.
				if (video.unpackData(content) == 0) {
					item.setContent(video.getResource());
					item.setPreviewUrl(video.getPic());
					item.setWidth(video.getPicW());
					item.setHeight(video.getPicH());
					item.setPlayTime(video.getTime());
					item.setFileSize(video.getSize());
				}
			} else if (msgItem.getSubType() == 1 || msgItem.getSubType() == 4) {
				// 图片：地址带尺寸参数时按参数得出尺寸、大小与预览地址，否则取默认尺寸（与云端消息相同）
				if (CloudChatSyncUtil.parseQueryString(content).get("type") != null) {
					CloudChatSyncUtil.setTextMessage(item);
				} else {
					CloudChatSyncUtil.setImageMessage(item);
				}
			}
			// Without the outer message, the items keep only the second-level sendTime and get no
			// extension map. So MsgFeatureUtil checks on them all read 0.
			if (oMsg != null) {
				item.setMsgExInfo(oMsg.getExtInfo());
				item.setMillisecondTime(oMsg.getSendTimeMillis());
			}
			list.add(item);
		}
		return list;
	}

	/**
	 * 自定义消息的客户端数据：内容为 JSON 时取其中的 customize 作为消息内容。返回是否是可用的客户端数据
	 */
	public static boolean unpackClientData(MessageItem item, String owner) {
		// Null items and empty content are rejected before parsing.
		if (item == null || WXUtil.isEmpty(item.getContent())) {
			return false;
		}
		try {
			JSONObject json = new JSONObject(item.getContent());
			// JSON without "customize" still returns true and leaves the content as it was. Only
			// non-JSON content or a parse failure returns false.
			if (json.has("customize")) {
				item.setContent(json.optString("customize"));
			}
			return true;
		} catch (Exception e) {
			WxLog.w(TAG, "unpackClientData owner=" + owner + " not json");
			return false;
		}
	}
}
