/*
 * Decodes an image file, halving its resolution by powers of two until the longest side is at most
 * 1280 pixels, and shows it in an ImageView. loadBitmap decodes on the calling thread. Only
 * setImageBitmap and onEnd are posted to the view's queue.
 */
package com.alibaba.mobileim.kit.photodeal.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * 读取待编辑的图片（按最长边采样），显示到控件上后回调
 */
public class PhotoDealImageLoader {

	public interface LoadListener {
		void onStart();

		void onEnd();
	}

	private static final int MAX_SIDE = 1280;
	private static PhotoDealImageLoader instance = new PhotoDealImageLoader();

	public static PhotoDealImageLoader getInstance() {
		return instance;
	}

	public void loadBitmap(String path, final ImageView view, final LoadListener listener) {
		listener.onStart();
		final Bitmap bitmap = decode(path);
		view.post(new Runnable() {
			@Override
			public void run() {
				// If decoding failed the bitmap is null, and the view simply shows no image before
				// onEnd runs.
				view.setImageBitmap(bitmap);
				listener.onEnd();
			}
		});
	}

	/** 采样解码，最长边不超过 MAX_SIDE；读不到返回 null */
	public static Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// For example, 5000×3000 gives sample 1 (5000 > 1280), then 2 (2500 > 1280), then 4 (1250
		// ≤ 1280), so the decode uses 4.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample <<= 1;
		}
		// The bounds pass must be switched off, or the second decode would again return no pixels.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
