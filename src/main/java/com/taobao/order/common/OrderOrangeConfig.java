/*
 * Reads remote switches through OrangeConfig, mostly under the "order" group and a few under
 * "order_dynamic_description". Each boolean switch is true only when the stored string equals
 * "true" exactly, so any other value counts as off. Percentage rollouts go through isHitPercent,
 * which buckets users by user id modulo 100. isDynamicOpen requires both the master switch and a
 * hit in that percentage.
 */
package com.taobao.order.common;

import android.text.TextUtils;

import com.taobao.login4android.api.Login;
import com.taobao.orange.OrangeConfig;

public class OrderOrangeConfig {
	/**
	 * Bounds for the percentage read by isHitPercent: a value of 0 or less never hits, and 100 or
	 * more always hits.
	 */
	public static final int MIN_AB_TEST_VALUE = 0;
	public static final int MAX_AB_TEST_VALUE = 100;
	/**
	 * Defaults of 100 mean a full rollout when no config value exists.
	 */
	public static final String DEFAULT_AB_TEST_VALUE = "100";
	public static final String DEFAULT_CACHE_CELL_VALUE = "100";

	// 动态加载需总开关打开且命中ab实验
	public static boolean isDynamicOpen() {
		boolean dynamicSwitch = isDynamicSwitchOpen();
		boolean isHitABtest = isHitDynamicABPercent();// 参与动态加载实验的用户会获得配置true
		return dynamicSwitch && isHitABtest;
	}

	/**
	 * 动态加载总开关
	 */
	public static boolean isDynamicSwitchOpen() {

		// Missing config defaults to open.
		String switchOpen = OrangeConfig.getInstance().getConfig("order", "DynamicSwitch", "true");
		if ("true".equals(switchOpen)) {
			return true;
		}

		return false;

	}
	
	public static boolean isCreateCellCache() {		
		return isHitPercent("order","useDinamicCellPreload",DEFAULT_CACHE_CELL_VALUE);
	}

	/**
	 * 动态加载ab实验
	 */
	public static boolean isHitDynamicABPercent() {
		return isHitPercent("order","dynamicPercent",DEFAULT_AB_TEST_VALUE);
	}

	// 按用户id取模判断是否命中配置的百分比
	private static boolean isHitPercent(String groupName,String key,String defaultVal){
		boolean isHit = false;
		String ab_percent = OrangeConfig.getInstance().getConfig(groupName, key, defaultVal);
		if (!TextUtils.isEmpty(ab_percent)) {
			String uid = Login.getUserId();
			try {
				long percent = Long.parseLong(ab_percent);
				// Both values are parsed before the range checks. A user id that is not a number
				// therefore ends in the catch and gives false, even at 100.
				long id = Long.parseLong(uid);

				if (percent > MIN_AB_TEST_VALUE) {
					if (percent >= MAX_AB_TEST_VALUE) {
						isHit = true;
					} else {
						// Ids whose absolute id % 100 is below percent hit. For example, 30 covers
						// remainders 0 to 29, which is 30 of 100 buckets.
						long mode = Math.abs(id % 100);
						// Math.abs maps negative ids into 0 to 99. For example, id -7 gives 7,
						// which hits when percent is at least 8.
						if (mode < percent) {
							isHit = true;
						}
					}
				}

			} catch (Throwable e) {

			}
		}
		return isHit;
	}

	public static String getDegreadeOrderList() {
		// Returns an empty string when no value is configured.
		return OrangeConfig.getInstance().getConfig("order", "oList_h5", "");
	}

	public static String getDegreadeOrderDetail() {
		return OrangeConfig.getInstance().getConfig("order", "oDetail_h5", "");
	}

	/**
	 * 是否请求推荐
	 */
	public static boolean isRequestRecommend() {
		String configZk =OrangeConfig.getInstance().getConfig("order", "isShowRecommend", "true");
		if("true".equals(configZk)){
			return true;
		}
		return false;
	}
	
	public static boolean isUseTBErrorView(){
			String isenable=OrangeConfig.getInstance().getConfig("order", "TBErrorView_Enable", "true");
		if("true".equals(isenable)){
			return true;
		}
		return false;
	}
	
	public static boolean useDynamicXPoint(){
        // Unlike the other switches, this one defaults to off.
        String isenable= OrangeConfig.getInstance().getConfig("order", "useDynamicXPoint", "false");
		if("true".equals(isenable)){
			return true;
		}
		return false;
	}
	public static String getDynamicDataSource(){
	    // Returns null when no value is configured.
	    return OrangeConfig.getInstance().getConfig("order_dynamic_description", "datasource", null);
	}
	
	public static String getDynamicDataVersion(){
        return OrangeConfig.getInstance().getConfig("order_dynamic_description", "version", null);
	}

    public static boolean isDynamicDataSwitchOpen() {
        return "true".equals(OrangeConfig.getInstance().getConfig("order_dynamic_description", "switch", "true"));
    }

}
