/*
 * Holds color values in public fields: a background, a top and bottom background, and normal,
 * highlighted, selected and disabled colors. All start as Color.TRANSPARENT, and defaultColor is
 * opaque black.
 */
package com.tmall.stylekit.drawable;

import android.graphics.Color;

public class CustomNewLevelDrawable {
	/**
	 * Color.parseColor("#000000") returns 0xFF000000, which is black with full alpha.
	 */
	public final int defaultColor = Color.parseColor("#000000");
	public int backgroundColor = Color.TRANSPARENT;
	public int topBackgroundColor = Color.TRANSPARENT;
	public int bottomBackgroundColor = Color.TRANSPARENT;
	public int normalColor = Color.TRANSPARENT;
	public int highlightedColor = Color.TRANSPARENT;
	public int selectedColor = Color.TRANSPARENT;
	public int unEnableColor = Color.TRANSPARENT;
	private boolean isGradient = false;
	private boolean isSelector = false;
	private boolean isBackground = false;
	
	
	public CustomNewLevelDrawable(){
	}

}
