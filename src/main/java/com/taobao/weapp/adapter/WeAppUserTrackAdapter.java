package com.taobao.weapp.adapter;

import android.app.Activity;

import java.io.Serializable;
import java.util.Map;

/**
 * 用户行为轨迹跟踪适配器接口.
 */
public interface WeAppUserTrackAdapter {

	/**
	 * 页面进入事件
	 * @param activity
	 * @param page 页面id
	 * @param properties 属性
	 */
	public void enterEvent(Activity activity, String page, Map<String, Serializable> properties);

	/**
	 * 控件显示事件
	 * @param activity
	 * @param page 页面id
	 * @param ctrlName 控件名称
	 * @param properties 属性
	 */
	public void appearEvent(Activity activity, String page, String ctrlName, Map<String, Serializable> properties);

	/**
	 * 控件点击事件
	 * @param activity
	 * @param page 页面id
	 * @param ctrlName 控件名称
	 * @param properties 属性
	 */
	public void clickEvent(Activity activity, String page, String ctrlName, Map<String, Serializable> properties);

    /**
     * 性能事件
     * @param activity
     * @param page 页面id
     * @param action 性能动作，如脚本解析、页面加载等
     * @param arg1 性能指标参数1
     * @param arg2 性能指标参数2
     * @param arg4 性能指标参数3
     */
	public void performanceTrack(Activity activity, String page, String action, String arg1, String arg2, String arg4);
}
