package com.alibaba.mobileim.channel.message.template;

/**
 * Fields parsed from a message's header JSON. Strings default to empty, but mDegreeType and
 * mActionJson default to null.
 */
class Business {
	/**
	 * 版式化消息的标题
	 */
	String mTitle = "";
	
	/**
	 * 聊天列表消息摘要
	 */
	String mSummary = "";
	
	/**
	 * 聊天列表缩略图地址
	 */
	String mIcon = "";
	/**
	 * 聊天列表消息群id
	 */
	String mGroupid = "";
	
	/**
	 * 群类型
	 */
	int mGroupType = 0;
	
	/**
	 * 降级状态类型
	 */
	String mDegreeType;
	
	/**
	 *降级的缺省类型 
	 */

	int mDegradeDefaultType = 0;
	
	/**
	 * 降级的备用文本
	 */
	String mDegreeText = "";
	
	/**
	 * 消息过期时间
	 */
	int mExpTime = 0;
	/**
	 * 点击动作
	 */
	String mActionJson;
}
