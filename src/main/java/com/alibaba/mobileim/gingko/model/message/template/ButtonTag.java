package com.alibaba.mobileim.gingko.model.message.template;

/**
 * 模板消息里的按钮标签：type 为按钮样式
 */
public class ButtonTag extends SubItem {
	/** 灰底白字 */
	public static final Integer GrayStyle = 1;
	/** 蓝底白字 */
	public static final Integer DeepStyle = 2;
}
