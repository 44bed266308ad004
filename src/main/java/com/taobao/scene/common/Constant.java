/*
 * Shared string constants: a configuration group name and a default result value.
 */
package com.taobao.scene.common;

public class Constant {
	
	public static final String CONFIG_GROUP_NAME = "lbs_android_collection_config";
	
	public static final String DEFAULT_RESULT = "NONE";
	
}
