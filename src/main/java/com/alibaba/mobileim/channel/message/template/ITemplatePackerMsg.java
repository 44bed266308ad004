package com.alibaba.mobileim.channel.message.template;

/**
 * Written by TemplateMsgPacker.unpackData. setTmp gets the template data object serialized back to
 * a JSON string, and setAction gets text shaped like {"action":[...]}.
 */
public interface ITemplatePackerMsg extends ITemplateMsg {
	/**
	 * 设置模板Id
	 * @param tmpid
	 */
	public void setTmpid(int tmpid);
	/**
	 * 设置模板数据
	 * @param tmp
	 */
	public void setTmp(String tmp);
	/**
	 * 设置自定义数据
	 * @param data
	 */
	public void setData(String data);
	/**
	 * 设置模板数据的layout
	 * @param layout
	 */
	public void setLayout(String layout);
	
	/**
	 * 设置消息点击动作
	 * @param action
	 */
	public void setAction(String action);
	/**
	 * 设置版式化消息的标题
	 * @param title
	 */
	public void setTitle(String title);
	/**
	 * 设置版式化消息的摘要
	 * @param summary
	 */
	public void setSummary(String summary);
	/**
	 * 设置聊天列表缩略图地址
	 * @param icon
	 */
	public void setIcon(String icon);
	/**
	 * 设置聊天列表消息群id
	 * @param groupid
	 */
	public void setGroupid(String groupid);
	/**
	 * 设置消息过期时间
	 * @param expiretime
	 */
	public void setExpiretime(int expiretime);
	/**
	 * 设置降级状态类型
	 * @param degreeType
	 */
	public void setDegreeType(String degreeType);
	/**
	 * 设置降级的备用文本
	 * @param degreeText
	 */
	public void setDegreeText(String degreeText);
	/**
	 * 设置消息的群类型
	 * @param groupType
	 */
	public void setGroupType(int groupType);
	
	/**
	 * 设置用户追踪参数
	 * @param usertrackArgs
	 */
	public void setUsertrackArgs(String usertrackArgs);
	

	/** 背景图：左、中、右三段 */
	public void setBgLeft(String bgLeft);

	public void setBgCenter(String bgCenter);

	public void setBgRight(String bgRight);

	/** 宽度比例 */
	public void setWd(double wd);
}
