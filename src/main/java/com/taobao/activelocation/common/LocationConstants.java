/*
 * Holds the Bundle keys and Handler message codes used by AbstractLocation. MSG_CALL_BACK carries
 * a successful result, and MSG_DO_LOCATION asks for another locating attempt.
 */
package com.taobao.activelocation.common;

public class LocationConstants {
	
	public static String LOCATION_TYPE_KEY = "type";
	public static String LOCATION_OPTION_KEY = "option";
	public static String LOCATION_RESULT_KEY = "locationDTO";
	public static String LOCATION_ERROR_INFO_CODE = "errorInfoCode";
	public static String LOCATION_ERROR_INFO_OUT_CODE = "errorInfoOutCode";//错误信息分为内错误和外错误
	
	public static final String CONFIG_KEY_GAODE = "gaode_navigation_switch";
	
	public static final int MSG_CALL_BACK = 0;
	public static final int MSG_DO_LOCATION = 1;

	public static final String SP_PREFIX_KEY = "tb";
	public static final String SP_LOCATION_MODULE_KEY = "tb_location";
	
}
