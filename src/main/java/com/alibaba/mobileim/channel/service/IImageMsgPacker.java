/*
 * Gives the rectangle sizes used for image messages. Preview sizes are computed from the original
 * size that is passed in.
 */
package com.alibaba.mobileim.channel.service;

import android.graphics.Rect;

/**
 * 图片消息的尺寸规则：原图默认尺寸、预览图尺寸和默认格式
 */
public interface IImageMsgPacker {

	Rect getOriImageSize();

	Rect getPreImageSize(Rect oriSize);

	Rect getNeedServerToGivePreImageSize(Rect oriSize);

	String getDefaultImageFormat();
}
