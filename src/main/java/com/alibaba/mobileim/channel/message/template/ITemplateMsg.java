package com.alibaba.mobileim.channel.message.template;

import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.channel.message.IMsg;

/**
 * Read side of a template message: the template id and data, plus header fields such as title,
 * summary, icon, group, expiry and degrade. TemplateMsgPacker fills these in through
 * ITemplatePackerMsg.
 */
public interface ITemplateMsg extends IImageMsg,IMsg {
	/**
	 * 获取模板id
	 * @return 返回模板id
	 */
	public int getTmpid();
	
	/**
	 * 获取模板填充的数据
	 * @return 返回模板填充的数据
	 */
	public String getTmp();
	

	/**
	 * 获取模版化消息的点击动作
	 * @return 返回模版化消息的点击动作
	 */
	public String getAction();
	
	/**
	 * 获取模版化消息的自定义数据
	 * @return 返回模版化消息的自定义数据
	 */
	public String getData();
	
	/**
	 * 获取模板化消息的layout
	 * @return 返回模板化消息的layout
	 */
	public String getLayout();
	
	/**
	 * 获取版式消息标题
	 * @return 返回版式消息标题
	 */
	public String getTitle();
	
	/**
	 *  获取版式化消息 摘要
	 * @return 返回版式化消息 摘要
	 */
	public String getSummary();
	/**
	 * 获取版式化消息缩略图
	 * @return 返回版式化消息缩略图
	 */
	public String getIcon();
	/**
	 * 获取聊天列表消息群id
	 * @return 返回聊天列表消息群id
	 */
	public String getGroupid();
	
	/**
	 * 获取消息过期时间
	 * @return 返回消息过期时间
	 */
	public int getExpiretime();
	
	/**
	 * 获取降级状态
	 * @return 返回降级状态
	 */
	public String getDegreeType();
	
	/**
	 * 获取消息降级的备用文本
	 * @return 返回消息降级的备用文本
	 */
	public String getDegreeText();
	
	/**
	 * 获取群类型
	 * @return 返回群类型
	 */
	public int getGroupType();
	/**
	 * 获取用户追踪参数
	 * @return 返回用户追踪参数
	 */
	public String getUsertrackArgs();
}
