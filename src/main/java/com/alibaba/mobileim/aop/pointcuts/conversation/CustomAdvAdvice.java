package com.alibaba.mobileim.aop.pointcuts.conversation;

import android.app.Activity;
import android.widget.ListView;

/**
 * aop切面
 * 提供：
 * 对话列表中的广告展示
 */
public interface CustomAdvAdvice {
	/**
	 * 初始化
	 * @param activity 对话列表所在Activity
	 * @param listView 对话ListView对象
	 */
	void advInit(Activity activity, ListView listView);

	/**
	 * 销毁
	 */
	void destoryAdv();

	/**
	 * 展示广告
	 */
	void showAdv();
	
	/**
	 * 隐藏广告
	 */
	void hiddenAdv();
	
	/**
	 * 广告轮播
	 */
	void advPlay();
}
