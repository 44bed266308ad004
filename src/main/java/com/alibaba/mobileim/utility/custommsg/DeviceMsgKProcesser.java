/*
 * Mutates the passed message in place, so callers get the same object back; content and preview
 * both point at the one image address.
 */
package com.alibaba.mobileim.utility.custommsg;

import com.alibaba.mobileim.lib.model.message.Message;

/**
 * 把设备图片消息变成可以在图片浏览里打开的图片消息
 */
public class DeviceMsgKProcesser {

	/**
	 * message 改为图片消息（subType 1），图片地址取自设备消息，返回 message
	 */
	public static Message createDeviceImageMessage(DeviceMsg deviceMsg, Message message) {
		message.setSubType(1);
		message.setContent(deviceMsg.getContent());
		message.setPreviewUrl(deviceMsg.getContent());
		return message;
	}
}
