/*
 * Adds preview address, pixel size, file size, MIME type and send resolution to a message;
 * setSubType is its only setter.
 */
package com.alibaba.mobileim.channel.message;

import com.alibaba.mobileim.channel.YWEnum;

/**
 * 图片消息：getContent() 为原图地址
 */
public interface IImageMsg extends IMsg {

	String getImagePreUrl();

	/** 发送时按上传后的地址改为图片或 gif 消息 */
	void setSubType(int subType);

	int getWidth();

	int getHeight();

	int getFileSize();

	String getMimeType();

	YWEnum.SendImageResolutionType getSendImageResolutionType();
}
