/*
 * Null-safe emptiness checks; isBlank also treats whitespace-only text, such as a single space, as
 * empty.
 */
package com.taobao.wswitch.util;

/**
 * 字符串判空工具
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
