/*
 * Base for synchronous requests: subclasses implement syncRequest and report the outcome through
 * the shared flag, the code (default 8002) and the message.
 */
package com.taobao.orange.request;

/**
 * 数据请求的封装
 *
 * @param <T> 请求结果的类型
 */
public abstract class ORequest<T> {

	public int mErrorCode = 8002;
	public String mErrorMsg = "";
	
	public boolean mIsSucess = false;
	
	public abstract T syncRequest();
	
	public boolean isSuccess() {
		return this.mIsSucess;
	}
	
	public int getErrorCode() {
		return this.mErrorCode;
	}
	
	public String getErrorMsg() {
		return this.mErrorMsg;
	}
	
}
