/*
 * Mutable text appearance values; unlike in BackButtonStyle, textSize here is an int.
 */
package com.ali.user.mobile.common.api;

public class TextStyle {
	public int textColor;
    public int textSize;
    public int textBackground;
}
