/*
 * Keeps a static LRU cache of drawables keyed by string, capped at ten entries.
 */
package android.taobao.util;

import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

public class BitmapHelper {
	private static LruCache<String, Drawable> sLruCache = new LruCache<String, Drawable>(
			10);
}
