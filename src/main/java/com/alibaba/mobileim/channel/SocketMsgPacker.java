package com.alibaba.mobileim.channel;

import com.alibaba.mobileim.channel.itf.mimsc.MessageBody;
import com.alibaba.mobileim.channel.itf.mimsc.MsgItem;
import com.alibaba.mobileim.channel.message.IGeoMsg;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.WxLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 默认的消息体打包：一段 MsgItem，类型为消息的 subType，内容为消息内容的 UTF-8 字节（位置消息前加经纬度）
 */
public class SocketMsgPacker implements ISocketMsgPacker {

	@Override
	public byte[] packMessage(IMsg msg, String targetId) {
		if (msg == null || msg.getContent() == null) {
			return null;
		}
		try {
			MsgItem item = new MsgItem();
			item.setSubType((byte) msg.getSubType());
			String content = msg.getContent();
			if (msg.getSubType() == 8 && msg instanceof IGeoMsg) {
				// 位置消息的内容为 "经度,纬度,地址"，收到时由 WXUtil.convertGeoMsg 拆开
				content = ((IGeoMsg) msg).getLongitude() + "," + ((IGeoMsg) msg).getLatitude() + "," + content;
			}
			item.setData(content.getBytes("UTF-8"));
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
}
