package com.alibaba.mobileim.conversation;

/**
 * Location body: the address text shown in the chat bubble.
 */
public abstract class YWGeoMessageBody extends YWMessageBody {
	private static final long serialVersionUID = 1L;

	/**
	 * 获取地理位置的地址描述
	 * 
	 * @return
	 */
	public abstract String getAddress();

}
