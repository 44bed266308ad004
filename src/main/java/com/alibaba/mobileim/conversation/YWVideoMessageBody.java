package com.alibaba.mobileim.conversation;

/**
 * Video body: download state and file size come from YWFileMessageBody.
 */
public abstract class YWVideoMessageBody extends YWFileMessageBody {
	private static final long serialVersionUID = 1L;

	/**
	 * 获取视频首帧图片的地址
	 * 
	 * @return
	 */
	public abstract String getFramePic();

}
