/*
 * A WeAppBaseMapDO for data bindings; clone returns a shallow HashMap copy typed as this class.
 */
package com.taobao.weapp.data.dataobject;

public class WeAppDataBindingDO extends WeAppBaseMapDO {

	private static final long serialVersionUID = -2241931594230405475L;

	public WeAppDataBindingDO clone() {
		return (WeAppDataBindingDO) super.clone();
	}
}
