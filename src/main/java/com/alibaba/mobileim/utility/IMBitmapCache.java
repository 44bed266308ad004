/*
 * Keeps one in-memory LRU bitmap cache per integer type; each is created on first request and held
 * in a static map. Entries are keyed by url and weighed by their byte count. Each instance also
 * draws its default contact, tribe and room heads from drawables the first time they are asked for
 * and keeps them. clearCache empties every cache but keeps the instances. recycleCache also drops
 * the instances, so later getInstance calls build fresh ones.
 */
package com.alibaba.mobileim.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 内存里的图片缓存（头像、商品图等），按用途（type）各一个，按 url 存取，按占用字节淘汰
 */
public class IMBitmapCache {

	/** 每个缓存最多占用的内存 */
	private static final int MAX_SIZE = (int) Math.min(Runtime.getRuntime().maxMemory() / 16, 8 * 1024 * 1024);

	private static final Map<Integer, IMBitmapCache> sInstances = new HashMap<Integer, IMBitmapCache>();

	/**
	 * The limit is min(heap/16, 8 MB) in bytes. For example, a 64 MB heap allows 4 MB, and a 256
	 * MB heap would allow 16 MB, so it is capped at 8 MB.
	 */
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(MAX_SIZE) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Weighed in bytes to match the limit; for example, a 100x100 ARGB_8888 bitmap counts
			// as 40,000.
			return value.getByteCount();
		}
	};
	private Bitmap mDefaultHead;
	private Bitmap mDefaultTribeHead;
	private Bitmap mDefaultRoomHead;

	private IMBitmapCache() {
	}

	/**
	 * Synchronized on the class, like clearCache and recycleCache, so a type never gets two
	 * instances even when first asked for from several threads.
	 */
	public static synchronized IMBitmapCache getInstance(int type) {
		IMBitmapCache cache = sInstances.get(type);
		if (cache == null) {
			cache = new IMBitmapCache();
			sInstances.put(type, cache);
		}
		return cache;
	}

	public Bitmap get(String url) {
		return url == null ? null : mCache.get(url);
	}

	/**
	 * A null url or bitmap is ignored, because LruCache rejects null keys and values.
	 */
	public void save(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			mCache.put(url, bitmap);
		}
	}

	/** 清空所有缓存 */
	public static synchronized void clearCache() {
		for (IMBitmapCache cache : sInstances.values()) {
			cache.mCache.evictAll();
		}
	}

	/** 退出时释放所有缓存 */
	public static synchronized void recycleCache() {
		clearCache();
		sInstances.clear();
	}

	public int getDefaultHeadImageResId() {
		return R.drawable.aliwx_head_default;
	}

	/** 默认头像；round 为 true 时裁成圆形 */
	public synchronized Bitmap getDefaultHead(boolean round) {
		if (mDefaultHead == null) {
			mDefaultHead = drawableToBitmap(R.drawable.aliwx_head_default);
		}
		// round makes a new circular bitmap on every call; only the square source is kept.
		return round ? toRound(mDefaultHead) : mDefaultHead;
	}

	public synchronized Bitmap getDefaultTribeHead(boolean round) {
		if (mDefaultTribeHead == null) {
			mDefaultTribeHead = drawableToBitmap(R.drawable.aliwx_tribe_head_default);
		}
		return round ? toRound(mDefaultTribeHead) : mDefaultTribeHead;
	}

	public synchronized Bitmap getDefaultRoomHead() {
		if (mDefaultRoomHead == null) {
			mDefaultRoomHead = drawableToBitmap(R.drawable.aliwx_room_head_default);
		}
		return mDefaultRoomHead;
	}

	private static Bitmap drawableToBitmap(int resId) {
		Drawable drawable = SysUtil.getApplication().getResources().getDrawable(resId);
		// A drawable without an intrinsic size reports -1, so it is drawn at least 1x1 to keep
		// createBitmap from failing on a zero or negative size.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	private static Bitmap toRound(Bitmap source) {
		// Crops to the shorter side. For example, a 120x80 source gives an 80x80 circle of radius
		// 40, filled from the source's top-left 80x80 area.
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return output;
	}
}
