package com.taobao.phenix.intf;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.bitmaps.BitmapPool;

/**
 * 持有内存缓存，实现内存缓存逻辑
 */
public interface IImageMemCache {

	/**
	 * 取得 drawable 时回调
	 */
	public interface IGotDrawable{
		/**
		 * get returns nothing itself; the drawable arrives through this callback.
		 */
		void gotDrawable(BitmapDrawable drawable);
	}

    /**
     * 使用 {@link BitmapPool} 复用 Bitmap 资源
     */
    void setBitmapPool(BitmapPool bp);


	/**
	 * 设置内存cache Drawable
	 * 
	 * @param url	用 url 进行索引
	 * @param d		bitmap drawable
	 */
	void set(String url, BitmapDrawable d);
	
	/**
	 * 获取内存cache Drawable
	 */
	void get(String url, IGotDrawable gd);
	
	/**
	 * 释放 cache
	 */
	void clear(String url);

	/**
	 * 响应内存紧张
	 */
	void trimMemory(int level);
	
	/**
	 * 上报 cache 使用情况
	 */
	String report();
}
