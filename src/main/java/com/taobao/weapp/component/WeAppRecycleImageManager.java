/*
 * Tracks components that show images and, on each loadImage pass, loads images for those near the
 * screen and clears those far from it. Callers register components with addImage and set the fling
 * flag with setFiling to hold passes while scrolling, then call loadImage. setImage picks the
 * action by component type, reloading or clearing pages and resuming or stopping autoplay for
 * banners and sliders. recycleImages asks the engine's image adapter to recycle, and destroy drops
 * every registration.
 */
package com.taobao.weapp.component;

import android.widget.ImageView;

import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.component.defaults.WeAppBanner;
import com.taobao.weapp.component.defaults.WeAppImageView;
import com.taobao.weapp.component.defaults.WeAppSliderView;
import com.taobao.weapp.component.interfaces.IWeappReloadComponent;
import com.taobao.weapp.utils.ViewUtils;

import java.util.ArrayList;

public class WeAppRecycleImageManager {
	private boolean					isReCycleImage		= true;
	private boolean					isFiling			= false;
	private ArrayList<WeAppComponent>	allImages			= new ArrayList<WeAppComponent>();
	public static final int RECYCLE_MIN_WIDTH = 50;
	public static final int RECYCLE_MIN_HEIGHT = 50;
	/**
	 * Visibility margins in pixels: a view whose top lies between 300 px above the screen top and
	 * 300 px below the screen bottom counts as visible, so images load slightly before they scroll
	 * in.
	 */
	private static final int	VISIBLE_TOP_SPACE	= -300;
	private static final int	VISIBLE_BOTTOM_SPACE	= 300;

	public boolean isReCycleImage() {
		return isReCycleImage;
	}

	public void setReCycleImage(boolean isRecycle) {
		this.isReCycleImage = isRecycle;
	}

	public ArrayList<WeAppComponent> getAllImages() {
		return allImages;
	}

	/**
	 * 添加需要管理图片的组件
	 * 
	 * @param view 要添加的组件
	 * @return 是否为新添加的组件
	 */
	public boolean addImage(WeAppComponent view) {
		boolean resp = false;
		// Membership uses equals, so adding the same component again returns false and keeps a
		// single entry.
		if (allImages != null && !allImages.contains(view)) {
			allImages.add(view);
			resp = true;
		}
		return resp;
	}

	/**
	 * 图片展示的触发入口
	 */
	public void loadImage() {
		// The pass stops as soon as the fling flag is set. Components already marked loaded are
		// skipped, and later entries are still visited in that pass.
		for (int i = 0; i < allImages.size(); i++) {
			if (isFiling()) {
				break;
			} 
			WeAppComponent comView = allImages.get(i);
			// 如果图片已经异步加载了，就不再加载，防止重复加载
			if(comView.view instanceof ImageView && ((ImageView)comView.view).getDrawable()!=null){
				comView.isImageLoaded = true;
			}
			// 已经显示的图片，不再需要加载
			if (comView.isImageLoaded) {
				continue;
			} 
			int[] pos = new int[2];
			if (comView != null && comView.view != null) {
				// pos receives the view's left and top in screen pixels. Worked example with
				// SCREEN_HEIGHT 1920: a top of 2100 is 180 past the bottom, under the limit of
				// 300, so it loads. A top of -500 with height 600 fails the first test but passes
				// the second, since 100 px still show.
				comView.view.getLocationOnScreen(pos);
				// 控件向上偏，或者向下偏移条件下的控件剩余高度是否满足显示要求
				if ((pos[1] > VISIBLE_TOP_SPACE && (pos[1] - ViewUtils.SCREEN_HEIGHT) < VISIBLE_BOTTOM_SPACE)
						|| (comView.view.getHeight() + pos[1] > 0 && pos[1] <= 0)) {
					// 位置为(0,0)且来自列表的WeAppImageView不加载图片
					if(pos[1] == 0  && pos[0] == 0 && comView instanceof WeAppImageView && comView.configurableViewDO!=null  && comView.configurableViewDO.isFromList()){
						setImage(null, comView, false);
					}else{
						// The image address is stored as a view tag keyed by the hash code of that
						// string. setImage passes its toString form, or null when the tag is
						// absent.
						Object srcURL = comView.view.getTag("isPhenix".hashCode());
						setImage(srcURL, comView, true);
					}
				} else {
					setImage(null, comView, false);
					// Clearing the flag lets the image load again once the view comes back into
					// range.
					comView.isImageLoaded = false;
				}
			} 
		}
	}
	/**
	 * 判断是否在滑动过程中
	 * 
	 * @return 是否在滑动过程中
	 */
	public boolean isFiling() {
		return isFiling;
	}
	/**
	 * 设置一个标志位，判断是否在滑动过程中
	 * 
	 * @param isFiling
	 */
	public void setFiling(boolean isFiling) {
		this.isFiling = isFiling;
	}

	public void destroy() {
		if(allImages!=null){
			allImages.clear();
		}
	}

	/**
	 * Returns without doing anything when the engine, its image download adapter or its context is
	 * missing. Otherwise the recycle call is posted to the UI thread, so it may run after this
	 * method returns.
	 */
	public void recycleImages(final WeAppEngine engine) {
		if (engine == null || engine.getImageDownloadAdapter() == null|| engine.getContext() == null) {
			return;
		}
		engine.getContext().runOnUiThread(new Runnable() {
			public void run() {
				engine.getImageDownloadAdapter().recycle();
			}
		});
	}

	/**
	 * The first matching type check decides the action, and the check order differs between the
	 * visible and hidden branches. Only the last branch calls the image adapter directly, and it
	 * casts view to ImageView. A visible plain image is requested only when it has no drawable, at
	 * the quality from the data binding. A hidden one gets a null address, which clears it.
	 */
	private void setImage(Object url, WeAppComponent comView, boolean isVisibleOnScreen) {
		if (comView != null && comView.getImageAdapter() != null) {
			if (isVisibleOnScreen) {
				// 对可见图片进行重新赋值
				if (comView instanceof WeAppBanner) {
					((WeAppBanner) comView).reLoadImage(true);
					((WeAppBanner) comView).resumePlay();
				} else if(comView instanceof WeAppSliderView){
					((WeAppSliderView) comView).resumePlay();
				}else if (comView instanceof IWeappReloadComponent) {
					((IWeappReloadComponent) comView).reLoadImage(true);
				}else if (comView.view != null && ((ImageView)comView.view).getDrawable()==null) {
					comView.getImageAdapter().setImageDrawable(url != null ? url.toString() : null, (ImageView) comView.view,
							comView.parentView, comView.getDataManager().getImageQualityFromDataBinding());
				}
			} else {
				// 对不可见图片进行处理
				if (comView instanceof WeAppBanner) {
					((WeAppBanner) comView).invisibleStopPlay();
					((WeAppBanner) comView).reLoadImage(false);
				} else if(comView instanceof IWeappReloadComponent){
					((IWeappReloadComponent) comView).reLoadImage(false);
				} else if(comView instanceof WeAppSliderView){
					((WeAppSliderView) comView).invisibleStopPlay();
				}else{
					comView.getImageAdapter().setImageDrawable(null, (ImageView) comView.view,
							comView.parentView, comView.getDataManager().getImageQualityFromDataBinding());
				}
			}
		}
	}
}
