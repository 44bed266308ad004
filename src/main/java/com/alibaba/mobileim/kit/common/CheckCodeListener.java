/*
 * Host callback that opens a check-code screen for a session.
 */
package com.alibaba.mobileim.kit.common;

/**
 * 需要输入验证码时，宿主Activity打开验证码界面
 */
public interface CheckCodeListener {
	void showCheckCodeFragment(int requestCode, String sessionId);
}
