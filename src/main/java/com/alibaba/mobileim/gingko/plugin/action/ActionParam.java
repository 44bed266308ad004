/*
 * Carries the settings of one action request from ActionUtils through ActionProxy to ActionBridge:
 * the URI, the lid, the async flag, the Context, an object parameter and whether an intent result
 * is wanted. isAsync defaults to true and isReturnIntent to false.
 */
package com.alibaba.mobileim.gingko.plugin.action;

import android.content.Context;

public class ActionParam {
	private String lid;
	/**
	 * True by default, so ActionProxy runs the request on a new thread unless a caller sets it
	 * false.
	 */
	private boolean isAsync = true;
	private Context mContext;
	private Object objectParam;
	private String uri;
	private boolean isReturnIntent = false;
	private Object extraApiObject;
	
	public String getLid() {
		return lid;
	}

	public void setLid(String lid) {
		this.lid = lid;
	}

	public boolean isAsync() {
		return isAsync;
	}

	public void setAsync(boolean isAsync) {
		this.isAsync = isAsync;
	}

	public Context getContext() {
		return mContext;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public boolean isReturnIntent() {
		return isReturnIntent;
	}

	public void setReturnIntent(boolean isReturnIntent) {
		this.isReturnIntent = isReturnIntent;
	}

	public void setObjectParam(Object objectParm){
		this.objectParam = objectParm;
	}
	
	/**
	 * 通过反射，调用request的时候，会把该参数传递到注解函数中
	 */
	public Object getObjectParam(){
		return objectParam;
	}
}
