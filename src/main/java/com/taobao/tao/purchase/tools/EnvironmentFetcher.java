/*
 * Maps the static ENV_TYPE setting to an EnvironmentScene each time fetch is called.
 */
package com.taobao.tao.purchase.tools;

public class EnvironmentFetcher {
	
	/**
	 * 指定环境类型
	 * @see EnvironmentScene
	 */
	public static int ENV_TYPE=0;
	/**
	 *获取当前应用环境
	 */
	public static EnvironmentScene fetch(){
		EnvironmentScene env;
		// 0 gives ONLINE, 1 PRE and 2 DAILY; any other value also falls back to ONLINE.
		switch(ENV_TYPE){
		case 0 :
			env = EnvironmentScene.ONLINE;
			break;
		case 1 :
			env = EnvironmentScene.PRE;
			break;
		case 2:
			env = EnvironmentScene.DAILY;
			break;
		default:
			env = EnvironmentScene.ONLINE;
		}
		return env;
	}
	
	public enum EnvironmentScene
	{
		/**日常环境**/
		DAILY,
		/**预发环境**/
		PRE,
		/**线上环境**/
		ONLINE;
	}

}
