/*
 * Keeps one shared instance per operator type string, so each expression class is created once and
 * reused by every caller. A lookup checks this cache first and only on a miss asks
 * WeAppExpressionManager for the class, then creates it by reflection; the manager calls remove
 * and clearAllCustom to keep this cache in step when registrations change.
 */
package com.taobao.weapp.expression;

import android.text.TextUtils;

import com.taobao.weapp.utils.WeAppLogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * WeApp表达式工厂类,负责管理当前页面可执行的表达式
 * 
 */
public class WeAppExpressionFactory {

	/**
	 * 所有已加载的表达式
	 */
	private static Map<String, WeAppExpression> mExpression = new ConcurrentHashMap<String, WeAppExpression>();

	/**
	 * 通过type，获取对应的表达式对象实例。如果当前实例缓存中没有，就新建一个并且缓存
	 * 
	 * @param type
	 *            表达式的类型。（如：=,!=,+,- 等）
	 * @return 表达式对象
	 */
	public static WeAppExpression getExpression(String type) {
		WeAppExpression result = null;
		// A null or empty type returns null without touching the cache.
		if (TextUtils.isEmpty(type)) {
			return result;
		}

		result = mExpression.get(type);
		if (result == null) {
			Class<? extends WeAppExpression> clazzExpression = WeAppExpressionManager
					.getExpression(type);
			if (clazzExpression != null) {
				try {
					// newInstance needs an accessible no-argument constructor; on failure nothing
					// is cached, so the next call for the same type tries again.
					result = clazzExpression.newInstance();
					mExpression.put(type, result);
				} catch (Exception e) {
					WeAppLogUtils.print("can not instance exception,type is "
							+ type);
					WeAppLogUtils.printStackTrace(e);
				}
			}
		}

		return result;
	}

	/**
	 * 移除一个表达式
	 * 
	 * @param type
	 *            表达式的type
	 * @return true-移除成功，false-失败
	 */
	public static boolean remove(String type) {
		return mExpression.remove(type) != null;
	}

	/**
	 * 清空所有自定义表达式
	 */
	public static void clearAllCustom() {
		mExpression.clear();
	}

}
