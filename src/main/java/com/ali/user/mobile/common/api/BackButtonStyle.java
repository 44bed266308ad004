/*
 * Mutable back-button appearance values; unset fields read as zero.
 */
package com.ali.user.mobile.common.api;

public class BackButtonStyle {
    public int layoutHeight;
    public int background;
    public int textColor;
    public int paddingLeft;
    public float textSize;
}
