/*
 * Turns per-state background and border colors into a StateListDrawable. getDrawable adds one
 * GradientDrawable from DrawableUtils.createDrawable for each of these states, in this order:
 * disabled, selected, pressed, normal. StateListDrawable uses the first state set that matches the
 * view's state, so an earlier entry wins when several apply. A state color of 0 or -1 is replaced
 * by the base backgroundColor or borderColor.
 */
package com.tmall.stylekit.drawable;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.tmall.stylekit.datatype.GradientColorVO;
import com.tmall.stylekit.util.DrawableUtils;
import com.tmall.stylekit.util.StateListConstact;

/**
 * 按不可用、选中、按下、普通状态生成背景和边框颜色的selector
 */
public class CustomSelectorDrawable  {
	private int backgroundNormalColor;
	private int backgroundPressedColor;
	private int backgroundUnEnableColor;
	private int backgroundSelectedColor;
	private int borderNormalColor;
	private int borderPressedColor;
	private int borderUnEnableColor;
	private int borderSelectedColor;
	private int backgroundColor;
	private float cornerRadius;
	private int borderWidth;
	private int borderColor;
	private GradientColorVO gradientColorVO = null;
	private StateListDrawable drawable;
	private GradientDrawable normalDrawable = null;
	private GradientDrawable pressedDrawable = null;
	private GradientDrawable selectedDrawable = null;
	private GradientDrawable unEnableDrawable = null;

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}
	public void setCornerRadius(float cornerRadius) {
		this.cornerRadius = cornerRadius;
	}
	public void setBackgroundSelectedColor(int backgroundSelectedColor) {
		this.backgroundSelectedColor = backgroundSelectedColor;
	}
	/**
	 * Setting the normal color also overwrites the base backgroundColor. Any state left without
	 * its own color then falls back to this value, so a setBackgroundColor call made earlier is
	 * lost.
	 */
	public void setBackgroundNormalColor(int backgroundNormalColor) {
		this.backgroundNormalColor = backgroundNormalColor;
		this.backgroundColor = backgroundNormalColor;
	}
	public void setBackgroundPressedColor(int backgroundPressedColor) {
		this.backgroundPressedColor = backgroundPressedColor;
	}
	public void setBackgroundUnEnableColor(int backgroundUnEnableColor) {
		this.backgroundUnEnableColor = backgroundUnEnableColor;
	}
	/**
	 * In the same way, the normal border color becomes the base borderColor that the other border
	 * states fall back to.
	 */
	public void setBorderNormalColor(int borderNormalColor) {
		this.borderNormalColor = borderNormalColor;
		this.borderColor = borderNormalColor;
	}
	public void setBorderPressedColor(int borderPressedColor) {
		this.borderPressedColor = borderPressedColor;
	}
	public void setBorderSelectedColor(int borderSelectedColor) {
		this.borderSelectedColor = borderSelectedColor;
	}
	public void setBorderUnEnableColor(int borderUnEnableColor) {
		this.borderUnEnableColor = borderUnEnableColor;
	}
	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}
	/**
	 * Each call builds a new StateListDrawable. It also writes the substituted colors back into
	 * the fields. After the first call, a later setBorderColor no longer reaches states that were
	 * already filled with the old base color.
	 */
	public StateListDrawable getDrawable() {
		drawable = new StateListDrawable();
		// The fields start at 0, and 0 is not -1, so this state is added even when nothing was
		// set. In that case it uses the base colors. -1 is also the int value of opaque white
		// (0xFFFFFFFF), so a white state color is handled the same way as an unset one.
		if (backgroundUnEnableColor != -1 || borderUnEnableColor != -1) {
			if ( borderUnEnableColor == -1 || borderUnEnableColor == 0 ) {
				borderUnEnableColor = borderColor;
			}
			if (backgroundUnEnableColor == -1 || backgroundUnEnableColor == 0) {
				backgroundUnEnableColor = backgroundColor;
			}
			unEnableDrawable = DrawableUtils.createDrawable(
					backgroundUnEnableColor, borderUnEnableColor, borderWidth,
					cornerRadius, gradientColorVO);
			// The disabled state is added first, so it takes priority over the selected, pressed
			// and normal entries added after it.
			drawable.addState(StateListConstact.DISABLESTATE, unEnableDrawable);
		}
		if (backgroundSelectedColor != -1 || borderSelectedColor != -1) {
			if (borderSelectedColor == -1 || borderSelectedColor == 0	) {
				borderSelectedColor = borderColor;
			}
			if (backgroundSelectedColor == -1 || backgroundSelectedColor == 0) {
				backgroundSelectedColor = backgroundColor;
			}
			selectedDrawable = DrawableUtils.createDrawable(
					backgroundSelectedColor, borderSelectedColor, borderWidth,
					cornerRadius, gradientColorVO);
			drawable.addState(StateListConstact.SELECTEDSTATE, selectedDrawable);
		}
		if (backgroundPressedColor != -1 || borderPressedColor != -1) {
			if ( borderPressedColor == -1 || borderPressedColor == 0 ) {
				borderPressedColor = borderColor;
			}
			if (backgroundPressedColor == -1
					|| backgroundPressedColor == 0) {
				// Example: with base background 0xFFFF0000 and no pressed color (0), the pressed
				// drawable is filled with 0xFFFF0000.
				backgroundPressedColor = backgroundColor;
			}
			
			pressedDrawable = DrawableUtils
					.createDrawable(backgroundPressedColor,
							borderPressedColor, borderWidth,
							cornerRadius, gradientColorVO);
			drawable.addState(StateListConstact.PRESSEDSTATE, pressedDrawable);
		}
		if (backgroundNormalColor != -1 || borderNormalColor != -1) {
			if (borderNormalColor == -1 || borderNormalColor == 0) {
				borderNormalColor = borderColor;
			}
			if (backgroundNormalColor == -1 || backgroundNormalColor == 0) {
				backgroundNormalColor = backgroundColor;
			}
			normalDrawable = DrawableUtils.createDrawable(
					backgroundNormalColor, borderNormalColor, borderWidth,
					cornerRadius, gradientColorVO);
			// The normal entry is added last and acts as the fallback for any state the earlier
			// entries do not match.
			drawable.addState(StateListConstact.NORMALSTATE, normalDrawable);
		}
		
		return drawable;
	}
	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	
	}
}
