/*
 * Keeps the resource ids and typeface that the rendering engine falls back on: the empty-container
 * layout, the pull-to-refresh header and footer parts, the default image and the switch on and off
 * drawables. All of them live in one shared instance, created lazily. A setter stores each value
 * and its getter returns it unchanged; an id that was never set reads as 0, and the typeface reads
 * as null.
 */
package com.taobao.weapp;

import android.graphics.Typeface;

/**
 * <p>
 * WeAppResourceManager是WeAppEngine渲染过程中所需要的一些资源管理控制单元 <br>
 * 目前所管理的资源包括了在渲染过程中如果不存在时所使用的默认图片资源 <br>
 * </p>
 */
public class WeAppResourceManager {

	/* 单例所需的实例 */
	private static WeAppResourceManager instance;
	/* 空容器显示布局 */
	private int emptyViewLayoutId;
	/* 下拉刷新 */
	private int headerArrowDrawableId;
	private int headerProgressViewId;
	private int headerAppInfoId;
	/* 上拉加载 */
	private int footerArrowDrawableId;
	private int footerProgressViewId;
	
	/* 默认图片 */
	private int imageResId;
	
	private int switchOnResId, switchOffResId;
	
	/**
	 * Null until setTypeface is called.
	 */
	private Typeface typeface;

	/**
	 * The instance is created on the first call; the second null check inside the lock stops two
	 * threads that both saw null from each creating one.
	 */
	public static WeAppResourceManager getInstance() {
		if (null == instance) {
			synchronized (WeAppResourceManager.class) {
				if (null == instance) {
					instance = new WeAppResourceManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 批量设置渲染所需要的空容器布局
	 * 
	 * @param resId
	 */
	public void setEmptyView(int resId) {
		emptyViewLayoutId = resId;
	}

	/**
	 * 获取空容器布局Id，共渲染引擎使用
	 */
	public int getEmptyViewLayout() {
		return emptyViewLayoutId;
	}

	public int getHeaderArrowDrawableId() {
		return headerArrowDrawableId;
	}

	public void setHeaderArrowDrawableId(int headerArrowDrawableId) {
		this.headerArrowDrawableId = headerArrowDrawableId;
	}

	public int getHeaderProgressViewId() {
		return headerProgressViewId;
	}

	public void setHeaderProgressViewId(int headerProgressViewId) {
		this.headerProgressViewId = headerProgressViewId;
	}

	public int getHeaderAppInfoId() {
		return headerAppInfoId;
	}

	public void setHeaderAppInfoId(int headerAppInfoId) {
		this.headerAppInfoId = headerAppInfoId;
	}

	public int getFooterArrowDrawableId() {
		return footerArrowDrawableId;
	}

	public void setFooterArrowDrawableId(int footerArrowDrawableId) {
		this.footerArrowDrawableId = footerArrowDrawableId;
	}

	public int getFooterProgressViewId() {
		return footerProgressViewId;
	}

	public void setFooterProgressViewId(int footerProgressViewId) {
		this.footerProgressViewId = footerProgressViewId;
	}

	/**
	 * 批量设置渲染所需要的默认图片资源
	 * 
	 * @param resId
	 */
	public void setDefaultImage(int resId) {
		this.imageResId = resId;
	}

	public int getSwitchOnResId() {
		return switchOnResId;
	}

	public int getSwitchOffResId() {
		return switchOffResId;
	}

	/**
	 * 设置开关样式资源
	 * 
	 * @param switchOnId
	 * @param switchOffId
	 */
	public void setSwitchResId(int switchOnId, int switchOffId) {
		// The on and off drawables can only be set together, through this one call.
		this.switchOnResId = switchOnId;
		this.switchOffResId = switchOffId;
	}

	public int getDefaultImage() {
		return imageResId;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	public Typeface getTypeface() {
		return typeface;
	}
}
