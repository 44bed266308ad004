/*
 * Base for loaders that keep one result in mData, report completion through mListener and can
 * cancel the request kept in mRequestTask; each subclass supplies loadData.
 */
package com.taobao.htao.android.common.bussiness;

import com.alibaba.taffy.net.TNetTask;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.response.Response;

public abstract class BaseDataBusiness<T> implements ILoadPageEventBusiness{

	private static final String TAG= "PurchaseDataBusiness";
	
	protected T mData;	
	protected ILoadEventListener mListener;
	protected TNetTask<Response<T>> mRequestTask;


	@Override
	public void setLoadEventListener(ILoadEventListener listener) {
		this.mListener = listener;
	}
	
	@Override
	public T getData() {
		return mData;
	}
	
	@Override
	public boolean isDataLoaded() {
		// Loaded means non-null, so destroy puts the loader back to not loaded.
		return this.mData != null;
	}
	
	@Override
	public abstract void loadData(ErrorListener error);

	public void destroy(){
		this.mData = null;
	}
	

	@Override
	public boolean loadLocalData() {
		return false;
	}

	public void cancelRequest(){
		// Does nothing until a subclass has stored a task here.
		if(mRequestTask != null){
			mRequestTask.cancel(true);
		}
	}
	
	

}
