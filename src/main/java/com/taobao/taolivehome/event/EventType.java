/*
 * String event types for the live home page event center. An observer gets an event only when a
 * string returned from its observeEvents equals the posted type exactly, so these values must stay
 * distinct.
 */
package com.taobao.taolivehome.event;

/**
 * 事件类型的定义
 */
public class EventType {
	/*********************** 常规事件=======event type================start*********************/
	public static final String EVENT_TEMPLATE_DOWNLOAD_COMPLETE    = "com.taobao.taolive.homepage.dinamic_download_ok";
	public static final String EVENT_HOMEPAGE_TBTVDATA_UPDATED     = "com.taobao.taolive.homepage.tbtvdata.updated";
	public static final String EVENT_HOMEPAGE_JUMP_CHANNEL         = "com.taobao.taolive.homepage.jump_channel";
	public static final String EVENT_HOMEPAGE_ABTEST_DYE           = "com.taobao.taolive.homepage.abtest_dye";
	public static final String EVENT_TRAFFIC_UPLOAD                = "com.taobao.taolive.room.traffic_upload";
	/*********************** 常规事件=======event type================end*********************/
}
