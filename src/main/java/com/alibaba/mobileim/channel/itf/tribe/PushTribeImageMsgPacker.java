/*
 * Turns a pushed group image message, given as JSON, into a MessageItem. Its content is a fetch
 * URL for the full image, and its preview URL points to a thumbnail. The constructor supplies the
 * image service, which gives the default format and fallback size, plus the uid and group id tid
 * used in both URLs. unpackData parses the JSON and builds the item, getMsgItem returns it
 * afterwards, and packData produces nothing.
 */
package com.alibaba.mobileim.channel.itf.tribe;

import android.graphics.Rect;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.helper.ImageMsgPacker;
import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.service.IImageMsgPacker;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PushTribeImageMsgPacker implements JsonPacker {
	private static final String TAG = "PushTribeImageMsgPacker";
	private MessageItem msgItem;
	private String uid;
	private long tid;
	private IImageMsgPacker service;

	public PushTribeImageMsgPacker(IImageMsgPacker service, String uid, long tid) {
		this.service = service;
		this.uid = uid;
		this.tid = tid;
	}
	
	@Override
	public String packData() {
		return null;
	}

	@Override
	public int unpackData(String jsonStr) {

		// Each get call throws JSONException for a missing required key. That exception is
		// swallowed, msgItem keeps its previous value (null before the first success), and 0 is
		// still returned.
		try {
			JSONObject json = new JSONObject(jsonStr);
			String sendID = json.getString("fromId");
			int sendTime = json.getInt("msgSendTime");
			long sendTms = json.getLong("msgSendTms");
			long uuid = json.getLong("uuid");
			if (uuid == 0) {
				uuid = WXUtil.getUUID();
			}
			int tribeType = json.optInt("tribeType");
			JSONObject msgContentObj = json.getJSONObject("msgContent");

			String fileext = msgContentObj.getString("fileextend");
			String filehash = msgContentObj.getString("filehash");
			// The extension is appended to the hash unchanged, so "ab12" plus ".jpg" gives
			// "ab12.jpg".
			String filename = filehash + fileext;
			int filelen = msgContentObj.getInt("filelen");
			String ftsip = msgContentObj.getString("ftsip");
			int ftsport = msgContentObj.getInt("ftsport");
			String ssession = msgContentObj.getString("ssession");
			String urlprefix = HttpChannel.getTribeMediaDomain() + "fetch?";
			IImageMsgPacker imService = service;
			String orignalFormat = imService.getDefaultImageFormat();
			Rect rect = imService.getOriImageSize();
			int originalWidth = rect.width();
			int originalHeight = rect.height();
			// Width and height fall back to the service's original image size when the content
			// omits them.
			int width = originalWidth;
			int height = originalHeight;
			if (msgContentObj.has("width")) {
				width = msgContentObj.getInt("width");
			}
			if (msgContentObj.has("height")) {
				height = msgContentObj.getInt("height");
			}

			String format = orignalFormat;
			String thumbFormat = orignalFormat;
			// a gif keeps the default format for its thumbnail
			if (!TextUtils.isEmpty(fileext)) {
				if (".gif".equals(fileext)) {
					format = fileext.substring(1, fileext.length());
				} else {
					// substring(1) drops the first character, so ".jpg" becomes "jpg" for both the
					// image and the thumbnail format.
					thumbFormat = fileext.substring(1, fileext.length());
					format = fileext.substring(1, fileext.length());
				}
			}

			// Index 0 is the thumbnail width and index 1 its height; rect1 only wraps them, so
			// rect1.width() equals thumailWidth.
			int[] sizes = ImageMsgPacker.calculateThumailSize(width, height);

			int thumailWidth = sizes[0];
			int thumailHeight = sizes[1];
			Rect rect1 = new Rect(0, 0, thumailWidth, thumailHeight);
			StringBuilder urlBuilder = new StringBuilder(128);
			// Only uid is URL-encoded, with UTF-8, which every Java platform supports; the other
			// values are appended unchanged. This URL requests thumbnail=0 at the full width and
			// height.
			urlBuilder.append(urlprefix).append("uid=")
					.append(URLEncoder.encode(uid, "UTF-8")).append("&tid=")
					.append(tid)
					.append("&ftsip=").append(ftsip).append("&ftsport=")
					.append(ftsport).append("&ssession=").append(ssession)
					.append("&filesize=").append(filelen)
					.append("&filename=").append(filename).append("&thumbnail=0")
					.append("&width=").append(width)
					.append("&height=").append(height).append("&format=")
					.append(format);

			// The preview URL repeats the same parameters, but with thumbnail=2, thumbFormat, and
			// the thumbnail size as width, height, thumb_width and thumb_height.
			String thumbPrefix = urlprefix + "uid="
					+ URLEncoder.encode(uid, "UTF-8") + "&tid="
					+ tid + "&ftsip=" + ftsip
					+ "&ftsport=" + ftsport + "&ssession="
					+ ssession + "&filesize=" + filelen
					+ "&filename=" + filename
					+ "&thumbnail=2"
					+ "&width=" + rect1.width() + "&height="
					+ rect1.height() + "&format="
					+ thumbFormat + "&thumb_width="
					+ rect1.width() + "&thumb_height="
					+ rect1.height();

			// msgItem is assigned only after every lookup has succeeded, so a failed parse never
			// leaves a half-filled item.
			msgItem = new MessageItem();
			msgItem.setAuthorId(sendID);
			msgItem.setTime(sendTime);
			msgItem.setMsgSendTimeMillis(sendTms);
			msgItem.setMsgId(uuid);
			msgItem.setRealMsgId(uuid + 1);
			msgItem.setFileSize(filelen);
			msgItem.setMd5(filename);
			msgItem.setSubType(7);
			msgItem.setWidth(width);
			msgItem.setHeight(height);
			msgItem.setContent(urlBuilder.toString());
			msgItem.setPreviewUrl(thumbPrefix);
			msgItem.setTribeType(tribeType);
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
			WxLog.e(TAG, e.getMessage(), e);
		}
		
		return 0;
	}

	public MessageItem getMsgItem() {
		return msgItem;
	}
}
