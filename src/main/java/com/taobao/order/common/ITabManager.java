/*
 * Supplies the list of BasicInfo entries used as the tab bar data.
 */
package com.taobao.order.common;

import com.taobao.order.template.BasicInfo;
import com.taobao.tao.purchase.inject.Definition;

import java.util.List;

public interface ITabManager extends Definition{
	/**
	 * 获取页签栏数据
	 */
	public List<BasicInfo> getTabData();
}
