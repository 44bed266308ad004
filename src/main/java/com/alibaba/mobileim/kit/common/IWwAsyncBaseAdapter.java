/*
 * Declares an adapter contract of three no-argument methods for refreshing shown data and loading
 * it asynchronously.
 */
package com.alibaba.mobileim.kit.common;

public interface IWwAsyncBaseAdapter {

	public void notifyDataSetChangedWithAsyncLoad();
	
	public void loadAsyncTask();
	
	public void notifyDataSetChanged();
}
