/*
 * Mutable button background and text colour; both read 0 until set.
 */
package com.ali.user.mobile.common.api;

public class ButtonStyle {
	public int background;
	public int textColor;

}
