/*
 * Turns one outgoing message into a packed MessageBody holding a single MsgItem whose type is the
 * message's subType. The content string is adjusted by subType: location messages get coordinates
 * put in front, and image messages get query parameters added at the end. For video messages the
 * data is instead a packed VideoMsg built by packVideo. A null message or null content gives null
 * instead of bytes.
 */
package com.alibaba.mobileim.channel;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.itf.mimsc.MessageBody;
import com.alibaba.mobileim.channel.itf.mimsc.MsgItem;
import com.alibaba.mobileim.channel.itf.mimsc.VideoMsg;
import com.alibaba.mobileim.channel.message.IAudioMsg;
import com.alibaba.mobileim.channel.message.IGeoMsg;
import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.IVideoMsg;
import com.alibaba.mobileim.channel.util.WxLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 默认的消息体打包：一段 MsgItem，类型为消息的 subType，内容为消息内容的 UTF-8 字节（位置消息前加经纬度，图片地址后加尺寸参数）
 */
public class SocketMsgPacker implements ISocketMsgPacker {

	@Override
	public byte[] packMessage(IMsg msg, String targetId) {
		// Null content is rejected here because later steps call contains and getBytes on it.
		if (msg == null || msg.getContent() == null) {
			return null;
		}
		try {
			MsgItem item = new MsgItem();
			item.setSubType((byte) msg.getSubType());
			String content = msg.getContent();
			// For subtype 8 with IGeoMsg the result is longitude, then latitude, then the original
			// content, separated by commas.
			if (msg.getSubType() == 8 && msg instanceof IGeoMsg) {
				// 位置消息的内容为 "经度,纬度,地址"，收到时由 WXUtil.convertGeoMsg 拆开
				content = ((IGeoMsg) msg).getLongitude() + "," + ((IGeoMsg) msg).getLatitude() + "," + content;
			} else if ((msg.getSubType() == 1 || msg.getSubType() == 4) && msg instanceof IImageMsg
					&& !content.contains("type=")) {
				// 图片地址带上类型、尺寸与大小的参数，收到时（CloudChatSyncUtil.setTextMessage）据此得出预览
				IImageMsg image = (IImageMsg) msg;
				// Uses '?' when the URL has no query yet, otherwise '&'. For example, a.jpg
				// becomes a.jpg?type=1&suffix=jpg&width=...&height=...&mediaSize=..., and subtype
				// 4 gets suffix=gif. The contains("type=") check above keeps an already tagged URL
				// from being tagged twice.
				content = content + (content.indexOf('?') < 0 ? "?" : "&") + "type=1&suffix="
						+ (msg.getSubType() == 4 ? "gif" : "jpg") + "&width=" + image.getWidth() + "&height="
						+ image.getHeight() + "&mediaSize=" + image.getFileSize();
			}
			// This test comes after the content rewriting, so for a subtype 3 video message the
			// rewritten content is not used; packVideo reads the message itself.
			if (msg.getSubType() == 3 && msg instanceof IVideoMsg) {
				// 短视频：内容为 VideoMsg 的 JSON（视频地址、封面图及其宽高、时长、大小），收到时由 MsgConverter 拆开
				item.setData(packVideo((IVideoMsg) msg));
			} else {
				item.setData(content.getBytes("UTF-8"));
			}
			List<MsgItem> items = new ArrayList<MsgItem>();
			items.add(item);
			MessageBody body = new MessageBody();
			body.setMessageList(items);
			return body.packData();
		} catch (UnsupportedEncodingException e) {
			WxLog.e("SocketMsgPacker", e.getMessage(), e);
			return null;
		}
	}

	/** 视频的字段为空时取消息的内容、图片尺寸与大小、语音时长 */
	private static byte[] packVideo(IVideoMsg msg) {
		// Each zero numeric field falls back to the matching image or audio value when the message
		// also implements that interface. For example, picW 0 on a message that is also an
		// IImageMsg of width 640 gives 640, and an empty resource falls back to the message
		// content.
		VideoMsg video = new VideoMsg();
		video.setId(msg.getMsgId());
		video.setResource(TextUtils.isEmpty(msg.getResource()) ? msg.getContent() : msg.getResource());
		video.setPic(msg.getPic());
		video.setPicW(msg.getPicW() == 0 && msg instanceof IImageMsg ? ((IImageMsg) msg).getWidth() : msg.getPicW());
		video.setPicH(msg.getPicH() == 0 && msg instanceof IImageMsg ? ((IImageMsg) msg).getHeight() : msg.getPicH());
		video.setTime(msg.getDuration() == 0 && msg instanceof IAudioMsg ? ((IAudioMsg) msg).getPlayTime() : msg.getDuration());
		video.setSize(msg.getSize() == 0 && msg instanceof IImageMsg ? ((IImageMsg) msg).getFileSize() : msg.getSize());
		video.setService(msg.getService());
		video.setDegrade_text(msg.getDegrade_text());
		return video.packData();
	}
}
