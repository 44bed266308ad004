/*
 * Declares one callback method that receives a WeAppComponent.
 */
package com.taobao.weapp.view.ext;

import com.taobao.weapp.component.WeAppComponent;

public interface IWeAppCallBackListener {
	public void callback(WeAppComponent view);
}
