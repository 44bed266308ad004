/*
 * Host callback receiving a child screen's request code, result code and data.
 */
package com.alibaba.mobileim.kit.common;

import android.content.Intent;

/**
 * 宿主Activity中子界面（Fragment）返回的结果
 */
public interface FragmentListener {
	void onFragmentResult(int code, int result, Intent data);
}
