package com.alibaba.mobileim.kit.common;

import android.view.View;

public interface IStateTitleView extends IColumnView{
	/**
	 * Login state values: online is 0 and stealth is 1; stored states must use exactly these
	 * numbers.
	 */
	int STATE_LOGIN_ONLINE = 0;
	int STATE_LOGIN_Stealth = 1;
	
	/**
	 * 
	 * @param visibility 隐藏左按钮 {@link View#VISIBLE} {@link View#INVISIBLE} {@link View#GONE}
	 */
	void setLeftButtonVisibility(int visibility);
	
	/**
	 * 左按钮提示文字
	 * @param text
	 * @param l
	 */
	void setLeftButtonListener(String text, View.OnClickListener l);
	
	/**
	 * 显示网络警告用户
	 */
	void showNetWarn();
	/**
	 * 去掉网络警告用户
	 */
	void hiderNetWarn();
	
}
