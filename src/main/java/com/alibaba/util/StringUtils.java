/*
 * Blank check: true for null, for an empty string (the loop never runs) and for whitespace only,
 * judged by Character.isWhitespace.
 */
package com.alibaba.util;

/**
 * 字符串判断
 */
public class StringUtils {

	/**
	 * null、空串或只含空白字符时为 true
	 */
	public static boolean isBlank(String str) {
		if (str == null) {
			return true;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
