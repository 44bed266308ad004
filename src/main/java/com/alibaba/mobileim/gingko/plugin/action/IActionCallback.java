/*
 * Receives an action's outcome: a result map, an Intent returned for a request code, or an error
 * code with text.
 */
package com.alibaba.mobileim.gingko.plugin.action;

import android.content.Intent;

import java.util.Map;

/**
 * 插件动作的执行结果：直接返回的结果、startActivityForResult 返回的 Intent，或错误
 */
public interface IActionCallback {

	void onSuccess(Map<String, Object> result);

	void onSuccessResultIntent(int requestCode, Intent result);

	void onError(int code, String info);
}
