/*
 * Turns cloud chat-history JSON into lists of IMsg items. The three batch parsers walk a "msgs" or
 * "data" array, convert user ids through AccountUtils where needed, and hand each entry to
 * parseOneCloudMsgContent. That method decodes the entry's type, author and time, then builds one
 * item per payload segment. Text segments go through setTextMessage, which uses the URL query and
 * the domain patterns to reclassify them as image, gif, voice or plain text. The three domain
 * patterns and the protocol-type parser are static and shared by every call, so replacing them
 * through initDomainCache or setProcotolTypeParser changes all later parses.
 */
package com.alibaba.mobileim.channel.cloud.message;

import android.graphics.Rect;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.helper.ImageMsgPacker;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.message.template.ITemplatePackerMsg;
import com.alibaba.mobileim.channel.message.template.TemplateMsg;
import com.alibaba.mobileim.channel.message.template.TemplateMsgPacker;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.Base64;
import com.alibaba.mobileim.channel.util.Base64Util;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudChatSyncUtil {
	
	 /**
	  * These patterns are applied with String.matches, which must match the whole content, so each
	  * one ends in ".*" and only anchors the scheme and host prefix.
	  */
	 private static String sCDNDomainCache = "^(http:)?//img[0-9][0-9]\\.((taobaocdn\\.com)|(daily\\.taobaocdn\\.net)).*";
	 private static String sTribeDomainCache = "^(http:)?//ftsproxy\\.wangxin\\.((taobao\\.com)|(daily\\.taobao\\.net)).*";
	 private static String sMobileIMDomainCache = "^(http:)?//interface\\.((im\\.taobao\\.com)|(im\\.daily\\.taobao\\.net)).*";

	/**
	 * The default filter takes bits 16–23 of the raw type: 0x02000000 gives 0 and the entry is
	 * kept, while 0x00010000 gives 1 and the entry is dropped.
	 */
	private static ProcotolTypeParser _procotolTypeParser = new ProcotolTypeParser() {
		@Override
		public int parseProcotolType(int type) {
			return ((type >> 16) & 0xFF) & 0xFFFF;
		}
	};
	
	/**
	 * Passing null switches the filter off, because parseOneCloudMsgContent checks for null before
	 * calling it.
	 */
	public static void setProcotolTypeParser(ProcotolTypeParser parser){
		_procotolTypeParser = parser;
	}
	

	/**
	 * Appends thumbnail size parameters, adding a "?" first when the URL has none, so "a.jpg" with
	 * 120 and 90 becomes "a.jpg?&thumb_width=120&thumb_height=90". Null or empty input gives "".
	 */
	private static String generateNewImageUrl(String url, int width, int height) {
		if (TextUtils.isEmpty(url)) {
			url = "";
		} else {
			if (url.indexOf('?') == -1) {
				url = url + "?";
			}
			if (!TextUtils.isEmpty(url)) {
				url = url + "&thumb_width=" + width + "&thumb_height=" + height;
			}
		}
		return url;
	}

	/**
	 * Returns an empty map, never null, when the URL is empty or has no '?'. StringTokenizer skips
	 * empty tokens, so "a=" or "=b" throws NoSuchElementException on the second nextToken, and
	 * that pair is logged and skipped. "a=b=c" maps a to b and drops c. Bad percent escapes skip
	 * only that pair, and a repeated name keeps its last value.
	 */
	public static final Map<String, String> parseQueryString(String url) {
		Map<String, String> qps = new HashMap<String, String>();
		if (!TextUtils.isEmpty(url)) {

			int queryIndex = url.indexOf('?');
			if (queryIndex >= 0) {
				String query = url.substring(queryIndex + 1);
				StringTokenizer pairs = new StringTokenizer(query, "&");
				while (pairs.hasMoreTokens()) {
					String pair = pairs.nextToken();
					if (pair.contains("=")) {
						StringTokenizer parts = new StringTokenizer(pair, "=");
						String name = null;
						String value = "";
						try {
							name = URLDecoder.decode(parts.nextToken(), "UTF-8");
							value = URLDecoder.decode(parts.nextToken(), "UTF-8");
							qps.put(name, value);
						} catch (NoSuchElementException e) {
							WxLog.e("WxException", e.getMessage(), e);
						} catch (UnsupportedEncodingException e) {
							WxLog.e("WxException", e.getMessage(), e);
						} catch (IllegalArgumentException e) {
							WxLog.e("WxException", e.getMessage(), e);
						} 
						
					}
				}
			}
		}
		return qps;
    }
	
	/**
	 * Groups messages by the converted sender id, appending in array order. When an entry has both
	 * "fromid" and "uid", "uid" wins, and entries with neither are skipped. The JSONException
	 * catch sits outside the loop, so a bad entry ends parsing but keeps the map built so far.
	 * Unlike the other batch parsers, selfId is passed on unconverted.
	 */
	public static Map<String, List<IMsg>> parseMulCloudMsgContent(JSONObject jsonResult, String selfId) {
		Map<String, List<IMsg>> maps = new HashMap<String, List<IMsg>>();
		if (jsonResult != null) {
			try {
				JSONArray jsonArray = jsonResult.getJSONArray("msgs");
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObj = jsonArray.getJSONObject(i);
					String fromid = null;
					if (jsonObj.has("fromid")) {
						fromid = Base64Util.fetchDecodeLongUserId(jsonObj.getString("fromid"));
					}
					if (jsonObj.has("uid")) {
						fromid = Base64Util.fetchDecodeLongUserId(jsonObj.getString("uid"));
					}

					if (!TextUtils.isEmpty(fromid)) {
						String cnhhupanId = fromid;
						if (AccountUtils.isCnTaobaoUserId(fromid)) {
							cnhhupanId = AccountUtils.tbIdToHupanId(fromid);
						}

						List<IMsg> subMsgList = parseOneCloudMsgContent(jsonObj, selfId, cnhhupanId);
						List<IMsg> msgs = maps.get(cnhhupanId);
						if (msgs != null) {
							msgs.addAll(subMsgList);
						} else {
							// The list returned for the first entry of a sender becomes the map
							// value, and later entries for that sender are appended to it.
							maps.put(cnhhupanId, subMsgList);
						}
					}
				}
			} catch (JSONException e) {
				WxLog.e("WxException", e.getMessage(), e);
			}
		}
		return maps;
	}

	/**
	 * The fromid parameter is only a starting fallback. It is overwritten per entry and never
	 * reset, so an entry without "fromid" or "uid" is attributed to the previous entry's sender.
	 */
	static List<IMsg> parseCloudMsgContent(JSONObject jsonResult, String selfId, String fromid) {
		List<IMsg> msgs = new ArrayList<IMsg>();
		if (jsonResult != null) {
			try {
				JSONArray jsonArray = jsonResult.getJSONArray("msgs");
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObj = jsonArray.getJSONObject(i);
					if (jsonObj.has("fromid")) {
						fromid = Base64Util.fetchDecodeLongUserId(jsonObj.getString("fromid"));
					}
					if (jsonObj.has("uid")) {
						fromid = Base64Util.fetchDecodeLongUserId(jsonObj.getString("uid"));
					}

					if (!TextUtils.isEmpty(fromid)) {
						String cnhhupanId = fromid;
						if (AccountUtils.isCnTaobaoUserId(fromid)) {
							cnhhupanId = AccountUtils.tbIdToHupanId(fromid);
						}

						if (AccountUtils.isCnTaobaoUserId(selfId)) {
							selfId = AccountUtils.tbIdToHupanId(selfId);
						}

						List<IMsg> subMsgList = parseOneCloudMsgContent(jsonObj, selfId, cnhhupanId);
						msgs.addAll(subMsgList);
					}
				}
			} catch (JSONException e) {
				WxLog.e("WxException", e.getMessage(), e);
			}
		}
		return msgs;
	}

    /**
     * "uuid" is required: getLong throws JSONException to the caller. Items built from one entry
     * get ids uuid, uuid+1, … in list order. If "groupId" converts as a Taobao id, selfId is
     * replaced by the converted group id. The author comes from "from" when present; otherwise
     * direction 0 marks the entry as the user's own; otherwise the peer id is used.
     */
    public static List<IMsg> parseOneCloudMsgContent(JSONObject jsonObj, String selfId, String cnhhupanId) throws JSONException {

		List<IMsg> subMsgList = new ArrayList<IMsg>();
		long uuid = jsonObj.getLong("uuid");
		JSONObject object = null;
		JSONArray msgArray = null;
		int i = 0;
		MessageItem subMsg = null;
		int type = -1;

		if (jsonObj.has("groupId")) {
			String groupId = Base64Util.fetchDecodeLongUserId(jsonObj.getString("groupId"));
			if (AccountUtils.isCnTaobaoUserId(groupId))
				selfId = AccountUtils.tbIdToHupanId(groupId);
		}

		String authorId = cnhhupanId;
		long time = 0;
		if (jsonObj.has("from")) {
			authorId = Base64Util.fetchDecodeLongUserId(jsonObj.getString("from"));
			if (AccountUtils.isCnTaobaoUserId(authorId)) {
				authorId = AccountUtils.tbIdToHupanId(authorId);
			}
		} else if (jsonObj.has("direction")) {
			int direction = jsonObj.getInt("direction");
			if (direction == 0) { // 0为出方向，1为入方向
				authorId = selfId;
			}
		}

		if (jsonObj.has("time")) {
			time = jsonObj.getLong("time");
		}

		// The top byte selects the kind once the filter passes. For example, 0x02000000 yields 2,
		// a template, and 0x04000000 yields 4, a single JSON-object payload.
		if (jsonObj.has("type")) {
			type = jsonObj.getInt("type");
				if (_procotolTypeParser != null && _procotolTypeParser.parseProcotolType(type) != 0)
					return subMsgList;
				type = ((type >> 24) & 0xFF) & 0xFFFF;
				if (type == 2) {//模板消息直接用原始消息
					object = jsonObj.optJSONObject("msg");

					TemplateMsg message = new TemplateMsg(uuid);
					message.setTime(time);
					message.setAuthorId(authorId);
					message.setContent(object.toString());
					message.setSubType(65);
					ITemplatePackerMsg tMsg= (ITemplatePackerMsg)message;
					TemplateMsgPacker packer = new TemplateMsgPacker(tMsg,new ImageMsgPacker(IMChannel.getApplication()));
					// On a zero result from unpackData the blob is cleared, and the template is
					// returned as the only item.
					if(packer.unpackData(object.toString())==0){
						message.setBlob(null);
					}else{
						message=null;
					}
					subMsgList.add(message);
					return subMsgList;
				}
		}
		if (jsonObj.has("msg")) {
			// Type 4 carries "msg" as an object: subtype 66 if "from" exists, else 17. Any other
			// type, including -1 when "type" is absent, expects an array of [tag, value] pairs,
			// and an empty array returns an empty list.
			if (type == 4) {
				object = jsonObj.getJSONObject("msg");
				if (jsonObj.has("from")) {
					type = 66;
				} else {
					type = 17;
				}
			} else {
				msgArray = jsonObj.getJSONArray("msg");
				if (msgArray.length() <= 0)
					return subMsgList;
			}

			// The list is still empty here, so the single item's id is exactly uuid.
			if (object != null) {
				if (i == 0)
					subMsg = new MessageItem();
				subMsg.setSubType(type);
				subMsg.setMsgId(subMsgList.size() + uuid);
				subMsg.setTime(time);
				subMsg.setContent(object.toString());
				subMsg.setAuthorId(authorId);
				subMsgList.add(subMsg);
			} else {
				boolean flag = false;
				// Tags handled: T for text, P for picture, G for geo, A for a safety flag, and Z
				// for Base64 JSON carrying image size. Pairs that are not exactly two long, and
				// unknown tags, are skipped.
				for (int j = 0; j < msgArray.length(); j++) {
					JSONArray msgContentArray = msgArray.getJSONArray(j);
					if (msgContentArray.length() == 2) {
						String msgType = msgContentArray.getString(0);
						if ("T".equals(msgType) || "P".equals(msgType) || "G".equals(msgType)) {
							String msgContentString = msgContentArray.getString(1).trim();
							if (TextUtils.isEmpty(msgContentString))
								continue;

							int subType = 0;
							if ("P".equals(msgType))
								subType = 1;
							else if ("G".equals(msgType))
								subType = 8;

							// Consecutive text segments merge into the previous item only while it
							// is still plain text, and the merged content is then reclassified.
							// Because each value is trimmed, ["T","hello "] followed by
							// ["T","world"] becomes one item "helloworld".
							if (subType == 0 && null != subMsg && subMsg.getSubType() == subType) {
								subMsg.setContent(subMsg.getContent() + msgContentString);
								setTextMessage(subMsg);
							} else {
								subMsg = new MessageItem();
								subMsg.setSubType(subType);
								subMsg.setMsgId(subMsgList.size() + uuid);
								subMsg.setTime(time);
								subMsg.setContent(msgContentString);
								subMsg.setAuthorId(authorId);
								
								// A geo segment discards everything collected so far, takes id
								// uuid and returns at once, so any later segments are ignored.
								if (subType == 8) {
									subMsgList.clear();
									subMsg.setMsgId(uuid);
									WXUtil.convertGeoMsg(msgContentString, subMsg);
									subMsgList.add(subMsg);
									return subMsgList;
								}else if (subType == 0) {
									setTextMessage(subMsg);
								} else if (subType == 1) {
									setImageMessage(subMsg);
								}
								subMsgList.add(subMsg);
							}
							
							// Once an earlier "0" flag segment has set the flag, the next text
							// item still at security 0 gets a warning item (subtype -3) about
							// links of unknown safety right after it. The item is marked security
							// 1 and the flag cleared, so only one warning is added per flag.
							if(flag && subMsg.getSecurity() == 0 && subType == 0){
								MessageItem message = new MessageItem(subMsgList.size() + uuid);
								message.setTime(time);
								message.setAuthorId(authorId);
								message.setSubType(-3);
								message.setContent("对方消息中包含的链接安全性未知，请谨慎访问");
								subMsgList.add(message);
								flag = false;
								subMsg.setSecurity(1);
							}
						} else if (("A".equals(msgType))&&!TextUtils.equals(selfId, authorId)
								) {
							String flagContent = msgContentArray.getString(1)
									.trim();
							// Flag=0 表示为不安全
							if (flagContent.equalsIgnoreCase("0")) {
								flag = true;
							}
						} else if ("Z".equals(msgType)) {
							// The decoded "imgSize" overwrites the width and height of the most
							// recent item, whatever its kind. If no item exists yet, the size is
							// ignored. Any decode or JSON failure is logged and the segment
							// skipped.
							String md5Json = msgContentArray.getString(1).trim();
							if (TextUtils.isEmpty(md5Json))
								continue;

							try {

								// new String without a charset decodes with the platform default
								// charset.
								String json = new String(Base64.decode(md5Json, 0));
								JSONObject jsonObject = new JSONObject(json);
								if (jsonObject.has("imgSize")) {
									JSONObject imageSizeJson = jsonObject.getJSONObject("imgSize");
									int width = imageSizeJson.getInt("w");
									int height = imageSizeJson.getInt("h");

									if (subMsg != null) {
										subMsg.setWidth(width);
										subMsg.setHeight(height);
									}
								}
							} catch (Exception e) {
								WxLog.e("WxException", e.getMessage(), e);
							}
						}
					}
				}
			}
		}
		return subMsgList;
	}

	/**
	 * Checks run in order: query type=1 for image (gif when suffix is gif), type=4 on the mobile
	 * IM domain for gif, type=2 for voice, CDN domain for image, tribe domain for image or gif,
	 * and anything else for text. Media branches strip all whitespace from the content URL. Null
	 * content matches no branch and ends as text.
	 */
	public static void setTextMessage(MessageItem msg) {
		String msgContent = msg.getContent();

		Map<String, String> queryMap = parseQueryString(msg.getContent());
		String type = queryMap.get("type");
		//图片消息
		if (type != null && type.equals("1")) {
			msg.setSubType(1);
			String mediaSize = queryMap.get("mediaSize");
			String suffix = queryMap.get("suffix");
			String width = queryMap.get("width");
			String height = queryMap.get("height");

			msgContent = msgContent.replaceAll("\\s", "");
			msg.setContent(msgContent);

			// The packer's original size is the default. When both width and height are given as
			// digits, the stored size becomes the scaled preview size from getPreImageSize.
			ImageMsgPacker packer = new ImageMsgPacker(IMChannel.getApplication());
			Rect ori = packer.getOriImageSize();
			int widthPix = ori.width();
			int heightPix = ori.height();
			if (width != null && TextUtils.isDigitsOnly(width) && height != null && TextUtils.isDigitsOnly(height)) {
				widthPix = Integer.parseInt(width);
				heightPix = Integer.parseInt(height);
				ori.set(0, 0, widthPix, heightPix);
				Rect pre = packer.getPreImageSize(ori);
				widthPix = pre.width();
				heightPix = pre.height();
			}
			msg.setHeight(heightPix);
			msg.setWidth(widthPix);
			if (mediaSize != null && TextUtils.isDigitsOnly(mediaSize)) {
				msg.setFileSize(Integer.parseInt(mediaSize));
			}
			if (suffix != null && suffix.equals("gif"))
				msg.setSubType(4);
		
			// "…/downloadPriFile?type=1&width=800&height=600" becomes
			// "…/getThumbnail?type=1&width=800&height=600&thumb_width=W&thumb_height=H", with W
			// and H being the scaled size. The parameters are not appended when the URL already
			// has thumb_width.
			String preUrl = msgContent.replace("downloadPriFile", "getThumbnail");
			if (queryMap.get("thumb_width") == null)
				preUrl = generateNewImageUrl(preUrl, widthPix, heightPix);

			msg.setImagePreviewUrl(preUrl);
		} else if (type != null && type.equals("4") && !TextUtils.isEmpty(msgContent) && msgContent.matches(sMobileIMDomainCache)) { //Gif图片
			msg.setSubType(4);
			String mediaSize = queryMap.get("mediaSize");
			String width = queryMap.get("width");
			String height = queryMap.get("height");

			msgContent = msgContent.replaceAll("\\s", "");
			msg.setContent(msgContent);
			
			ImageMsgPacker packer = new ImageMsgPacker(IMChannel.getApplication());
			Rect ori = packer.getOriImageSize();
			int widthPix = ori.width();
			int heightPix = ori.height();
			if (width != null && TextUtils.isDigitsOnly(width) && height != null && TextUtils.isDigitsOnly(height)) {
				widthPix = Integer.parseInt(width);
				heightPix = Integer.parseInt(height);
			}
			msg.setHeight(heightPix);
			msg.setWidth(widthPix);
			if (mediaSize != null && TextUtils.isDigitsOnly(mediaSize)) {
				msg.setFileSize(Integer.parseInt(mediaSize));
			}
			
			ori.set(0, 0, widthPix, heightPix);
			Rect rect = packer.getPreImageSize(ori);
			
			String preUrl = msgContent;
			preUrl = generateNewImageUrl(preUrl, rect.width(), rect.height());

			msg.setImagePreviewUrl(preUrl);
		} else if (type != null && type.equals("2")) {//语音消息
			msg.setSubType(2);
			String mediaSize = queryMap.get("mediaSize");
			if (!TextUtils.isEmpty(mediaSize)) {
				try {
					msg.setFileSize(Integer.parseInt(mediaSize));
				} catch (NumberFormatException e) {
				}
			}
			msg.setContent(msgContent.replaceAll("\\s", ""));
			String duration = queryMap.get("duration");
			if (!TextUtils.isEmpty(duration)) {
				try {
					msg.setPlayTime(Integer.parseInt(duration));
				}catch(NumberFormatException e){
					
				}
			}
		} else if (!TextUtils.isEmpty(msgContent) && msgContent.matches(sCDNDomainCache)) {//图片消息
			msg.setSubType(1);
			msgContent = msgContent.replaceAll("\\s", "");
			msg.setContent(msgContent);

			ImageMsgPacker packer = new ImageMsgPacker(IMChannel.getApplication());
			Rect ori = packer.getOriImageSize();
			int widthPix = ori.width();
			int heightPix = ori.height();
			msg.setHeight(heightPix);
			msg.setWidth(widthPix);
			String preUrl = generateNewImageUrl(msgContent, widthPix, heightPix);
			msg.setImagePreviewUrl(preUrl);
		} else if (!TextUtils.isEmpty(msgContent) && msgContent.matches(sTribeDomainCache)) {//图片或Gif图片
			String width = queryMap.get("width");
			String height = queryMap.get("height");
			if (width == null || height == null) {
				width = queryMap.get("thumb_width");
				height = queryMap.get("thumb_height");
			}

			ImageMsgPacker packer = new ImageMsgPacker(IMChannel.getApplication());
			Rect ori = packer.getOriImageSize();
			int widthPix = ori.width();
			int heightPix = ori.height();
			try {
				if (width != null)
					widthPix = Integer.valueOf(width);
				if (height != null)
					heightPix = Integer.valueOf(height);
			} catch (NumberFormatException e) {
				WxLog.e("WxException", e.getMessage(), e);
			}

			String suffix = queryMap.get("suffix");
			if (TextUtils.isEmpty(suffix) || !suffix.equalsIgnoreCase("gif"))
				msg.setSubType(1);
			else
				msg.setSubType(4);

			msgContent = msgContent.replaceAll("\\s", "");
			msg.setContent(msgContent);
			msg.setHeight(heightPix);
			msg.setWidth(widthPix);

			String preUrl = generateNewImageUrl(msgContent, widthPix, heightPix);
			msg.setImagePreviewUrl(preUrl);
		} else {//文本消息
			msg.setSubType(0);
			msg.setContent(msgContent);
		}
	}

	/**
	 * Gif detection here relies only on a "taobaocdn" substring plus a "gif" ending, or on subtype
	 * 4 already being set. The preview URL appends "_WxH.jpg" with the packer's default sizes, so
	 * with defaults 120 and 90 "a.gif" previews as "a.gif_120x90.jpg".
	 */
	public static void setImageMessage(MessageItem msg) {
		String msgContent = msg.getContent();
		if (msgContent != null && msgContent.contains("taobaocdn") && msgContent.endsWith("gif")) {
			msg.setSubType(4);
		}
		if (msg.getSubType() == 4) {
			ImageMsgPacker packer = new ImageMsgPacker(IMChannel.getApplication());
			int widthPix = packer.getDefaultGifWidth();
			int heightPix = packer.getDefaultGifHeight();
			msg.setImagePreviewUrl(msgContent + "_" + widthPix + "x" + heightPix + ".jpg");
			msg.setHeight(heightPix);
			msg.setWidth(widthPix);
		} else {
			ImageMsgPacker packer = new ImageMsgPacker(IMChannel.getApplication());
			int widthPix = packer.getDefaultWidth();
			int heightPix = packer.getDefaultHeight();
			msg.setImagePreviewUrl(msgContent + "_" + widthPix + "x" + heightPix + ".jpg");
			msg.setHeight(heightPix);
			msg.setWidth(widthPix);
		}
	}

	/**
	 * The sender id is read once from the top-level object, not per entry, so every entry is
	 * attributed to the same peer. "data" is preferred over "msgs", and neither gives an empty
	 * list. Any exception ends parsing but keeps the items gathered so far.
	 */
	static List<IMsg> parseCloudRecentMsgContent(JSONObject jsonResult, String selfId, String fromid) {
		List<IMsg> msgs = new ArrayList<IMsg>();
		if (jsonResult != null) {
			try {
				if (jsonResult.has("fromid")) {
					fromid = Base64Util.fetchDecodeLongUserId(jsonResult.getString("fromid"));
				}
				if (jsonResult.has("uid")) {
					fromid = Base64Util.fetchDecodeLongUserId(jsonResult.getString("uid"));
				}
				JSONArray jsonArray = new JSONArray();
				if(jsonResult.has("data")){
					jsonArray = jsonResult.getJSONArray("data");
				}else if(jsonResult.has("msgs")){
					jsonArray = jsonResult.getJSONArray("msgs");
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					if (!TextUtils.isEmpty(fromid)) {
						String cnhhupanId = fromid;
						if (AccountUtils.isCnTaobaoUserId(fromid))
							cnhhupanId = AccountUtils.tbIdToHupanId(fromid);
						if (AccountUtils.isCnTaobaoUserId(selfId)) {
							selfId = AccountUtils.tbIdToHupanId(selfId);
						}
						List<IMsg> subMsgList = parseOneCloudMsgContent(jsonObj,selfId,cnhhupanId);
						msgs.addAll(subMsgList);
					}
				}
			} catch (Exception e) {
				WxLog.e("WxException", e.getMessage(), e);
			}
		}
		return msgs;
	}
	
	/**
	 * Null or empty arguments leave the current pattern in place. Replacements must match entire
	 * strings, because they are used with String.matches.
	 */
	public static void initDomainCache(String cdnDomainCache, String tribeDomainCache, String mobileDomainCache) {
		if (!TextUtils.isEmpty(cdnDomainCache)) {
			CloudChatSyncUtil.sCDNDomainCache = cdnDomainCache;
		}
		if (!TextUtils.isEmpty(tribeDomainCache)) {
			CloudChatSyncUtil.sTribeDomainCache = tribeDomainCache;
		}
		if (!TextUtils.isEmpty(mobileDomainCache)) {
			CloudChatSyncUtil.sMobileIMDomainCache = mobileDomainCache;
		}
	}
		
	/**
	 * A nonzero result makes parseOneCloudMsgContent return an empty list for that entry.
	 */
	public interface ProcotolTypeParser{
		int parseProcotolType(int type);
	}
		
}
