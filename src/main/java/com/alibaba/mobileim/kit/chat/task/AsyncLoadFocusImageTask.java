/*
 * Fetches a focus-card image by URL off the main thread and decodes it. On the main thread it
 * stores the bitmap in the cache under its URL, shows it in the given ImageView and refreshes the
 * adapter. Cache, adapter and view are held weakly, so each step is skipped if its target has been
 * collected. In-flight URLs are reserved through isPathInLoading and released in onPostExecute.
 */
package com.alibaba.mobileim.kit.chat.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.alibaba.mobileim.kit.common.IWwAsyncBaseAdapter;
import com.alibaba.mobileim.utility.IMBitmapCache;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * 下载商品焦点卡片的图片，存进内存缓存(以url为key)后刷新列表；给了ImageView时直接显示
 */
public class AsyncLoadFocusImageTask extends AsyncTask<String, Void, Bitmap> {

	private static final Set<String> inLoadPaths = new HashSet<String>();

	private final WeakReference<IMBitmapCache> mWeakRefCache;
	private final WeakReference<IWwAsyncBaseAdapter> mWeakRefAdapter;
	private final WeakReference<ImageView> mWeakRefImageView;
	private String mUrl;

	public AsyncLoadFocusImageTask(IMBitmapCache cache, IWwAsyncBaseAdapter adapter, ImageView imageView) {
		mWeakRefCache = new WeakReference<IMBitmapCache>(cache);
		mWeakRefAdapter = new WeakReference<IWwAsyncBaseAdapter>(adapter);
		mWeakRefImageView = new WeakReference<ImageView>(imageView);
	}

	/**
	 * 如果返回false, 表示可以加载，true表示正在加载中
	 */
	public static synchronized boolean isPathInLoading(String path) {
		return !inLoadPaths.add(path);
	}

	@Override
	protected Bitmap doInBackground(String... path) {
		if (path == null || path.length != 1) {
			return null;
		}
		mUrl = path[0];
		byte[] data = TaskHttp.download(mUrl);
		if (data == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// The URL is released before the null check, so a failed load can be tried again.
		synchronized (AsyncLoadFocusImageTask.class) {
			inLoadPaths.remove(mUrl);
		}
		if (bitmap == null) {
			return;
		}
		IMBitmapCache cache = mWeakRefCache.get();
		if (cache != null) {
			cache.save(mUrl, bitmap);
		}
		ImageView imageView = mWeakRefImageView.get();
		if (imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
		IWwAsyncBaseAdapter adapter = mWeakRefAdapter.get();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
