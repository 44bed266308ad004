/*
 * Contract for the activity operations this package calls: toggling the loading and limit views,
 * reporting the namespace and refreshing the page.
 */
package com.taobao.order.common;

import mtopsdk.mtop.domain.MtopResponse;

public interface IActivityHelper{
	 /**
     * 设置Loading框是否显示
     * @param visible
     */
	void setLoadingViewVisible( boolean visible);
	
	void setLimitViewVisible(boolean atTop, MtopResponse response);
	
	String getNameSpace();
	/**
	 * 刷新
	 */
	void refreshActivity();
}
