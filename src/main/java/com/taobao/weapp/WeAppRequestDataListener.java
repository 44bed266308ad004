/*
 * A pair of callbacks through which a data request, named by its key and owning component, reports
 * success or failure with its response.
 */
package com.taobao.weapp;

import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.network.WeAppResponse;

public interface WeAppRequestDataListener {

	public void onRequestDataSuccess(String requestKey, WeAppComponent component, WeAppResponse response);
	
	public void onRequestDataError(String requestKey, WeAppComponent component, WeAppResponse response);
}
