/*
 * Implements the trade-protocol ImageManager for AliImageView by sending every loadImage overload
 * to TImageLoader.displayImage with just the URL and the view.
 */
package com.taobao.htao.android.bundle.trade.purchase.providers;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.trade.protocol.ImageLoadListener;
import com.taobao.android.trade.protocol.ImageManager;
import com.taobao.android.trade.protocol.ImageOption;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.tao.purchase.inject.Implementation;

/**
 * 提供AliImageView的图片加载服务
 */
@Implementation
public class ImageExtProvider implements ImageManager {

	@Override
	public void loadImage(String url,AliImageView imageView){
		TImageLoader.displayImage(url,imageView);
	}

	/**
	 * Same loader call as the two-argument form; the option object does not change how the image
	 * is loaded.
	 */
	@Override
	public void loadImage(String realUrl, AliImageView view, ImageOption mImageOption) {
		TImageLoader.displayImage(realUrl,view);
	}

	@Override
	public void loadImage(String realUrl, AliImageView view, ImageOption mImageOption, ImageLoadListener listener) {
		TImageLoader.displayImage(realUrl,view);
	}
}
