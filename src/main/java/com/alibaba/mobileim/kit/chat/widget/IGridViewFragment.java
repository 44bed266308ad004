package com.alibaba.mobileim.kit.chat.widget;

import android.support.v4.app.Fragment;

/**
 * 输入区的插件面板(拍照、相册等入口格子)
 */
public interface IGridViewFragment {

	/**
	 * 插件格子变化后刷新面板
	 */
	void notifyGridViewDataSetChanged();

	/**
	 * @return 面板所在的Fragment
	 */
	Fragment getFragment();
}
