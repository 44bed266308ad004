/*
 * Callbacks through which UpdateService reports how an update check or download ended.
 */
package com.taobao.htao.android.common.bussiness.update;

public interface UpdateListener {	
	public void onUpdateError();
	
	public void onUpdateNotExist();
	
	public void onUpdateCancel();
	
	public void onUpdateSuccess();
}
