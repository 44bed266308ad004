/*
 * A WeAppBaseMapDO of paging settings with one extra expression field, which clone leaves shared.
 */
package com.taobao.weapp.data.dataobject;

public class WeAppPagingApiDO extends WeAppBaseMapDO {

	private static final long serialVersionUID = -2241931594230405475L;
	public WeAppExpressionDO expressionValue;
	public WeAppPagingApiDO clone() {
		return (WeAppPagingApiDO) super.clone();
	}
}
