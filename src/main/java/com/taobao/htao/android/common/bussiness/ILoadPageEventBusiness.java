/*
 * Contract for a loader: start a fetch with an error listener, read the result, and test whether
 * it is loaded or was read locally.
 */
package com.taobao.htao.android.common.bussiness;

import com.alibaba.taffy.net.listener.ErrorListener;

public interface ILoadPageEventBusiness<T> {
	
	public void setLoadEventListener(ILoadEventListener listener);
	public void loadData(ErrorListener errorListener);
	public T getData();
	public boolean isDataLoaded();
	public boolean loadLocalData();
}
