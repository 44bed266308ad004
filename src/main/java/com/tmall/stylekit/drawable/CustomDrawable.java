/*
 * Gathers background, border, corner and gradient settings through setters, then builds a Drawable
 * from them in getTMDrawable. Each state-color setter turns on a flag that stays on. getTMDrawable
 * reads those flags in a fixed order: a gradient takes first priority, then any background or
 * border state color sends the work to CustomSelectorDrawable, and otherwise it makes one plain
 * drawable through DrawableUtils.createDrawable.
 */
package com.tmall.stylekit.drawable;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.tmall.stylekit.datatype.GradientColorVO;
import com.tmall.stylekit.util.DrawableUtils;

public class CustomDrawable {
	private int backgroundColor;
	/**
	 * borderWidth, borderColor and cornerRadius are public, so they can be assigned directly.
	 * Their setters only store the value and set no flag.
	 */
	public float borderWidth;
	public int borderColor;
	public float cornerRadius;
	private GradientColorVO gradientColorVO;
	private boolean isSelector = false;
	private boolean isBackground = false;
	private boolean isBorder = false;
	private boolean isBorderSelector = false;
	private boolean isGradient = false;
	/**
	 * State colors that are never set stay 0. They are passed on as 0, and
	 * CustomSelectorDrawable.getDrawable swaps them for the base background or border color.
	 */
	private int backgroundNormalColor;
	private int backgroundPressedColor;
	private int backgroundSelectedColor;
	private int backgroundUnEnableColor;
	private int borderNormalColor;
	private int borderPressedColor;
	private int borderSelectedColor;
	private int borderUnEnableColor;
	
	public CustomDrawable(){
	}
	
	public Drawable getTMDrawable(View view) {
		Drawable drawable = null;
		// The gradient branch is checked first. If setGradientColorVO and
		// setBackgroundPressedColor were both called, the result comes from createDrawable, and
		// the pressed color is not used.
		if (isGradient) {
			drawable = DrawableUtils.createDrawable(backgroundColor, borderColor,
					(int) borderWidth, cornerRadius, gradientColorVO);
		} else if (isSelector || isBorderSelector) {
			CustomSelectorDrawable customSelectorDrawable = new CustomSelectorDrawable();
			// Order matters here. setBackgroundNormalColor below overwrites this base color with
			// the normal color, or keeps the base color if none was set, and that value is what the
			// other states fall back to.
			customSelectorDrawable.setBackgroundColor(backgroundColor);
			// 0, which is Color.TRANSPARENT, counts as "no normal color". For example,
			// backgroundColor 0xFFFF0000 with no normal color gives the selector a normal color of
			// 0xFFFF0000.
			customSelectorDrawable.setBackgroundNormalColor(backgroundNormalColor != 0 ? backgroundNormalColor : backgroundColor);
			customSelectorDrawable.setBackgroundSelectedColor(backgroundSelectedColor);
			customSelectorDrawable.setBackgroundPressedColor(backgroundPressedColor);
			customSelectorDrawable.setBackgroundUnEnableColor(backgroundUnEnableColor);
			// The cast to int drops the fractional part, so a border width of 1.5f becomes 1.
			customSelectorDrawable.setBorderWidth((int) borderWidth);
			customSelectorDrawable.setBorderColor(borderColor);
			// This call likewise replaces the borderColor set just above with the normal border
			// color, when one was set.
			customSelectorDrawable.setBorderNormalColor(borderNormalColor != 0 ? borderNormalColor : borderColor);
			customSelectorDrawable.setBorderPressedColor(borderPressedColor);
			customSelectorDrawable.setBorderSelectedColor(borderSelectedColor);
			customSelectorDrawable.setBorderUnEnableColor(borderUnEnableColor);
			customSelectorDrawable.setCornerRadius(cornerRadius);
			drawable = customSelectorDrawable.getDrawable();
		} else {
			// This branch runs only when setGradientColorVO was never called, so gradientColorVO
			// still holds its initial null here.
			drawable = DrawableUtils.createDrawable(backgroundColor, borderColor,
					(int) borderWidth, cornerRadius, gradientColorVO);
		}
		return drawable;
	}
	public void setBorderWidth(float borderWidth) {
		this.borderWidth = borderWidth;
	
	}
	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}
	public void setCornerRadius(float cornerRadius) {
		this.cornerRadius = cornerRadius;
	}
	public void setBackgroundNormalColor(int backgroundNormalColor) {
		this.backgroundNormalColor = backgroundNormalColor;
		//如果有一个状态存在，则为selector泡图
		if (!isSelector) {
			isSelector = !isSelector;
		}
		
	}
	public void setBackgroundPressedColor(int backgroundPressedColor) {
		this.backgroundPressedColor = backgroundPressedColor;
		//如果有一个状态存在，则为selector泡图
		if (!isSelector) {
			isSelector = !isSelector;
		}
		
	}
	public void setBackgroundSelectedColor(int backgroundSelectedColor) {
		this.backgroundSelectedColor = backgroundSelectedColor;
		//如果有一个状态存在，则为selector泡图
		if (!isSelector) {
			isSelector = !isSelector;
		}
	}
	public void setBackgroundUnEnableColor(int backgroundUnEnableColor) {
		this.backgroundUnEnableColor = backgroundUnEnableColor;
		//如果有一个状态存在，则为selector泡图
		if (!isSelector) {
			isSelector = !isSelector;
		}
	}
	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
		
		if(!isBackground){
			isBackground = !isBackground;
		}
   }
	public void setBorderNormalColor(int borderNormalColor) {
		this.borderNormalColor = borderNormalColor;
		// Border state setters turn on isBorderSelector. It leads to the same selector branch as
		// the background state setters.
		if(!isBorderSelector){
			isBorderSelector = !isBorderSelector;
		}
	
	}
	public void setBorderPressedColor(int borderPressedColor) {
		this.borderPressedColor = borderPressedColor;
		if(!isBorderSelector){
			isBorderSelector = !isBorderSelector;
		}
	}
	public void setBorderSelectedColor(int borderSelectedColor) {
		this.borderSelectedColor = borderSelectedColor;
		if(!isBorderSelector){
			isBorderSelector = !isBorderSelector;
		}

	}
	public void setBorderUnEnableColor(int borderUnEnableColor) {
		this.borderUnEnableColor = borderUnEnableColor;
		if(!isBorderSelector){
			isBorderSelector = !isBorderSelector;
		}
	}
	
	public void setGradientColorVO(GradientColorVO gradientColorVO) {
		this.gradientColorVO = gradientColorVO;
		// isGradient turns on even when the argument is null. A null gradient then still takes the
		// gradient branch.
		if(!isGradient){
			isGradient = !isGradient;
		}
		
	}
}
