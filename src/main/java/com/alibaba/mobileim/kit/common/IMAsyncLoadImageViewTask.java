/*
 * Loads one avatar bitmap in the background, from a local file when one exists at the path and by
 * download otherwise, with optional downsampling and corner rounding. The result is then cached
 * under its path and pushed to a view, an adapter or both on the main thread. Callers configure
 * the task through constructors and chainable setters before execute, and pass the path as the
 * first argument. The static key set lets callers avoid a second task for the same path, online
 * state and view; onPostExecute clears every key for the path whether or not decoding worked.
 */
package com.alibaba.mobileim.kit.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.contact.IYWContactWithOnlineInfo;
import com.alibaba.mobileim.utility.IMBitmapCache;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 异步加载头像：下载（或读本地文件）、按需压缩、type为1时切圆角，存入缓存后刷新列表或直接设置到view上。
 * 离线头像的灰度图由调用方通过toGrayscale生成。
 */
public class IMAsyncLoadImageViewTask extends AsyncTask<String, Void, Bitmap> {

	/** 正在加载的 path|在线状态|view 集合，避免同一头像重复起任务 */
	private static final Set<String> sLoadingKeys = new HashSet<String>();

	private IMBitmapCache cache;
	private ImageView imageView;
	private IWwAsyncBaseAdapter adapter;
	/**
	 * Defaults to online, so the colour bitmap is shown unless a constructor says otherwise.
	 */
	private boolean onlineStatus = true;
	private int type;
	private boolean needCompress;
	private int maxPixels;
	private int minSideLength;
	private int roundRadius;
	private String path;

	public IMAsyncLoadImageViewTask(IMBitmapCache cache, IWwAsyncBaseAdapter adapter, int type) {
		this.cache = cache;
		this.adapter = adapter;
		this.type = type;
	}

	public IMAsyncLoadImageViewTask(IMBitmapCache cache, IWwAsyncBaseAdapter adapter, IYWContactWithOnlineInfo contact, int type) {
		this(cache, adapter, type);
		if (contact != null) {
			// Only an online status of 0 counts as online; any other value shows the grey copy.
			this.onlineStatus = contact.getOnlineStatus() == 0;
		}
	}

	public IMAsyncLoadImageViewTask(IMBitmapCache cache, ImageView imageView, IWwAsyncBaseAdapter adapter, boolean onlineStatus, int type) {
		this(cache, adapter, type);
		this.imageView = imageView;
		this.onlineStatus = onlineStatus;
	}

	public IMAsyncLoadImageViewTask setNeedCompress(boolean needCompress) {
		this.needCompress = needCompress;
		return this;
	}

	public IMAsyncLoadImageViewTask setMaxPixels(int maxPixels) {
		this.maxPixels = maxPixels;
		return this;
	}

	public IMAsyncLoadImageViewTask setMinSideLength(int minSideLength) {
		this.minSideLength = minSideLength;
		return this;
	}

	public IMAsyncLoadImageViewTask setRoundRadius(int roundRadius) {
		this.roundRadius = roundRadius;
		return this;
	}

	/**
	 * 该path（同一在线状态、同一view）是否已在加载；不在加载时记为加载中并返回false
	 */
	public static boolean isOnlineStatusPathInLoading(String path, boolean onlineStatus, ImageView view) {
		// A null view contributes 0, so a path with status true and no view gives the key
		// "path|true|0".
		String key = path + "|" + onlineStatus + "|" + (view == null ? 0 : System.identityHashCode(view));
		synchronized (sLoadingKeys) {
			return !sLoadingKeys.add(key);
		}
	}

	/**
	 * Clears the keys for this path under every online state and view, not only this task's own
	 * key.
	 */
	private static void finishLoading(String path) {
		synchronized (sLoadingKeys) {
			Iterator<String> it = sLoadingKeys.iterator();
			while (it.hasNext()) {
				if (it.next().startsWith(path + "|")) {
					it.remove();
				}
			}
		}
	}

	/**
	 * Draws the original through a zero-saturation colour matrix into a new ARGB bitmap the same
	 * size; the original is left as it was.
	 */
	public static Bitmap toGrayscale(Bitmap bmpOriginal) {
		if (bmpOriginal == null) {
			return null;
		}
		Bitmap bmpGrayscale = Bitmap.createBitmap(bmpOriginal.getWidth(), bmpOriginal.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmpGrayscale);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		c.drawBitmap(bmpOriginal, 0, 0, paint);
		return bmpGrayscale;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		if (params == null || params.length == 0 || TextUtils.isEmpty(params[0])) {
			return null;
		}
		// Set on the worker thread and read in onPostExecute; it stays null when no usable path
		// was given.
		path = params[0];
		byte[] data = null;
		File file = new File(path);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size, so the sample size can be chosen before any pixels
		// are allocated.
		options.inJustDecodeBounds = true;
		if (file.exists()) {
			BitmapFactory.decodeFile(path, options);
		} else {
			// Downloaded bytes are kept so the second decode reuses them instead of downloading
			// again.
			data = HttpChannel.getInstance().downloadFile(path, null);
			if (data == null) {
				return null;
			}
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = needCompress ? computeSampleSize(options.outWidth, options.outHeight) : 1;
		Bitmap bitmap = data == null ? BitmapFactory.decodeFile(path, options)
				: BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// Corners are rounded only for type 1 with a positive radius.
		if (bitmap != null && type == 1 && roundRadius > 0) {
			bitmap = toRoundCorner(bitmap, roundRadius);
		}
		return bitmap;
	}

	private int computeSampleSize(int width, int height) {
		int sampleSize = 1;
		if (width <= 0 || height <= 0) {
			return sampleSize;
		}
		// Doubles the sample size while the halved image would still have at least maxPixels
		// pixels and a short side of at least minSideLength; for 800x600 with 10000 and 100 it
		// goes 1, 2, 4 and stops because 100x75 is 7500, and maxPixels 0 always gives 1.
		while ((maxPixels > 0 && (width / (sampleSize * 2)) * (height / (sampleSize * 2)) >= maxPixels)
				&& Math.min(width, height) / (sampleSize * 2) >= minSideLength) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	private static Bitmap toRoundCorner(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rectangle acts as a mask: with SRC_IN, the image is kept only where the mask
		// was drawn, so the corners stay transparent.
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (path != null) {
			// Runs before the null check, so a failed load also frees the path for a new attempt.
			finishLoading(path);
		}
		if (bitmap == null) {
			return;
		}
		// Cached under the path whatever the online state; the grey copy is made only for the
		// view.
		cache.save(path, bitmap);
		if (imageView != null) {
			imageView.setImageBitmap(onlineStatus ? bitmap : toGrayscale(bitmap));
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
