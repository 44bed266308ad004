/*
 * Contract for observers receiving events whose types they list.
 */
package com.taobao.taolivehome.event;

public interface IEventObserver {
	
	/**
	 * 事件id 列表
	 */
	public String[] observeEvents();
	
	/**
	 * 收到事件通知
	 */
	public void onEvent(String type, Object arg);
	
}
