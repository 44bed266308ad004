/*
 * Mutable title-bar height and background; both read 0 until set.
 */
package com.ali.user.mobile.common.api;

public class TitleBarStyle {
	public int height;
	public int background;
}
