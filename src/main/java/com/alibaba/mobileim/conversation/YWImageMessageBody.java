/*
 * Describes an image message. Subclasses give the preview and original addresses, the dimensions,
 * the MIME type, whether the server keeps the original, and an address for each display
 * resolution. Download state comes from YWFileMessageBody.
 */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.YWEnum;

/**
 * 一个描述图片消息的类
 */
public abstract class YWImageMessageBody extends YWFileMessageBody {

	private static final long serialVersionUID = 1L;

	/**
	 * 获取图片预览文件的远程地址
	 * 
	 * @return
	 */
	public abstract String getContent();

	/**
	 * 获取图片原始文件的远程地址
	 * 
	 * @return
	 */
	public abstract String getOriContent();

	/**
	 * 获取图片的宽度
	 * 
	 * @return
	 */
	public abstract int getWidth();

	/**
	 * 获取图片的长度
	 * 
	 * @return
	 */
	public abstract int getHeight();


	/**
	 * 服务器上是否有这张图的原图
	 */
	public abstract boolean hasOriginalImageAtServer();

	/**
	 * 这张图某种清晰度（原图、大图、缩略图）的地址
	 */
	public abstract String getContent(YWEnum.ShowImageResolutionType type);

	/**
	 * 图片的类型（如 gif），未知时为空
	 */
	public abstract String getMimeType();
}
