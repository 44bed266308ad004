/*
 * Names each step of a page's render lifecycle with a fixed numeric id. The ids follow declaration
 * order, not the order of the steps: the protocol request steps are 8 and 9, after destroy at 7.
 */
package com.taobao.weapp;

/**
 * 渲染流程枚举类  
 */
public enum WeAppStateEnum {
	
	WEAPP_ONCREATE(0),
	PROTOCOL_PARSE_START(1), 		/* 协议解析开始 */
	PROTOCOL_PARSE_FINISH(2), 		/* 协议解析结束 */
	SOFT_RENDER_START(3), 			/* 软渲染开始 */
	SOFT_RENDER_FINISH(4), 			/* 软渲染结束 */
	HARD_RENDER_START(5), 			/* 硬渲染开始 */
	HARD_RENDER_FINISH(6),			/* 硬渲染结束 */
	WEAPP_ONDESTROY(7),			
	PROTOCOL_REQUEST_START(8), 		/* 协议请求开始 */
	PROTOCOL_REQUEST_FINISH(9), 	/* 协议请求完成 */
	AYNSC_RENDER_FINISH(10); 		/* 异步渲染结束 */

	private final int stateId;

	private WeAppStateEnum(int stateId) {
		this.stateId = stateId;
	}

	public int getStateId() {
		return stateId;
	}
	
	/**
	 * Linear search over the constants; an unknown id such as 11 returns null.
	 */
	public static WeAppStateEnum getStateById(int stateId) {  
		for (WeAppStateEnum wase : WeAppStateEnum.values()) {  
            if (wase.getStateId() == stateId) {  
                return wase;  
            }  
        }  
        return null;  
	}

}
