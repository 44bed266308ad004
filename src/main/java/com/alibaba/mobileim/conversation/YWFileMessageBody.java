/*
 * Base for message bodies backed by a downloadable file, as the image and audio bodies are.
 * Subclasses report the size, download progress and download state, and let the state be set.
 */
package com.alibaba.mobileim.conversation;

/**
 * 一个描述文件消息体的类，这个一个抽象类，其内容由具体的文件消息体来设置
 */
public abstract class YWFileMessageBody extends YWMessageBody {

	private static final long serialVersionUID = 1L;

	/**
	 * 获取下载的进度
	 * 
	 * @return
	 */
	public abstract int getDownloadProgress();

	/**
	 * 获取下载的状态
	 * 
	 * @return
	 */
	public abstract YWMessageType.DownloadState getDownloadState();

	/**
	 * 设置文件的下载状态
	 * 
	 * @param state
	 */
	public abstract void setHasDownload(YWMessageType.DownloadState state);

	/**
	 * 获取文件的大小
	 * 
	 * @return
	 */
	public abstract int getFileSize();
}
