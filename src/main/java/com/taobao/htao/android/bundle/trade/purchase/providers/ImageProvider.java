/*
 * Implements the purchase ImageManager for a plain ImageView by passing the URL and view to
 * TImageLoader.
 */
package com.taobao.htao.android.bundle.trade.purchase.providers;

import android.widget.ImageView;

import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.tao.purchase.definition.ImageManager;
import com.taobao.tao.purchase.inject.Implementation;

/**
 * 提供ImageView的图片加载服务
 */
@Implementation
public class ImageProvider implements ImageManager {

	/**
	 * Width and height are not read, and the result is true whenever displayImage returns without
	 * throwing.
	 */
	public boolean loadImage(String url, int width, int height, ImageView imageView) {
		TImageLoader.displayImage(url,imageView);
		return true;
	}

	private void reload(String realUrl, ImageView imageView) {
		TImageLoader.displayImage(realUrl,imageView);
	}
}
