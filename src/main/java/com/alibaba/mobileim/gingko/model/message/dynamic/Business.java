package com.alibaba.mobileim.gingko.model.message.dynamic;

/**
 * 动态模板消息 header 里解析出的字段。字符串缺省为空串，mDegreeType 和 mActionJson 缺省为 null。
 */
public class Business {
	/** 版式化消息的标题 */
	public String mTitle = "";
	/** 聊天列表消息摘要 */
	public String mSummary = "";
	/** 聊天列表缩略图地址 */
	public String mIcon = "";
	/** 聊天列表消息群id */
	public String mGroupid = "";
	/** 群类型 */
	public int mGroupType = 0;
	/** 降级策略（strategy 的 JSON 文本） */
	public String mDegreeType;
	/** 降级的缺省类型 */
	public int mDegradeDefaultType = 0;
	/** 降级的备用文本 */
	public String mDegreeText = "";
	/** 消息过期时间 */
	public int mExpTime = 0;
	/** 点击动作 */
	public String mActionJson;
}
