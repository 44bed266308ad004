package com.alibaba.mobileim.channel.message;

import com.alibaba.mobileim.channel.YWEnum;

/**
 * 图片消息：getContent() 为原图地址
 */
public interface IImageMsg extends IMsg {

	String getImagePreUrl();

	int getWidth();

	int getHeight();

	int getFileSize();

	String getMimeType();

	YWEnum.SendImageResolutionType getSendImageResolutionType();
}
