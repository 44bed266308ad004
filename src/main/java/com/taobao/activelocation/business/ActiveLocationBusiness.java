/*
 * Passes the application to its base class and adds only a request-type constant.
 */
package com.taobao.activelocation.business;

import android.app.Application;

import com.taobao.AbstractBusiness;

/**
 * 负责主动定位的业务类
 */
public class ActiveLocationBusiness extends AbstractBusiness {

	/**
	 * 查询默认位置
	 */
	public static final int REQ_TYPE_QUERY_DEFAULT_POS = 1;


	public ActiveLocationBusiness(Application appContext) {
		super(appContext);
	}
}
