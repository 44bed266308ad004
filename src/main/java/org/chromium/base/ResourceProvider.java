/*
 * Serves resources by integer id from native code: raw bytes, decoded bitmaps, bitmap and
 * nine-patch drawables, and localized strings with up to five replacements. Each public getter
 * calls an Impl method that checks the cache and otherwise builds its result from the layer below:
 * bytes, then Bitmap, then drawable. The inner layer is called with isByPublic false, so only the
 * final object is cached under the id. All object kinds share one 10-entry LRU keyed only by id.
 * An optional customer provider is consulted before that cache.
 */
package org.chromium.base;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.LruCache;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.chromium.base.annotations.MainDex;

@MainDex
public final class ResourceProvider {
    /**
     * Passed as the source name to every NinePatchDrawable built here.
     */
    private static final String SRC_NAME = "PAK";

    private static final boolean USE_RESOURCE_CACHE = true;
    private static final boolean USE_STRING_CACHE = true;
    /**
     * LruCache counts entries by default, so this holds 10 objects whatever their byte size.
     */
    private static final int RESOURCE_CACHE_MAX_SIZE = 10;
    private static final int STRING_CACHE_MAX_SIZE = 100;

    public static final int IDR_AW_LOAD_ERROR_HTML = 23500;

    public static int getMinScreenWidthBucket() {
        return 1;
    }

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ResourceProvider sInstance = null;

    private Resources mResources;
    private LruCache<Integer, Object> mResourceCache; // value is byte[], Bitmap, BitmapDrawable, NinePatchDrawable.
    /**
     * Holds only strings fetched without replacements.
     */
    private LruCache<Integer, String> mStringCache;

    /**
     * Makes init install a provider only once. setCustomerResourceProvider can still replace it at
     * any time.
     */
    private boolean mInited = false;
    private ICustomerResourceProvider mCustomerResourceProvider;

    private ResourceProvider(Resources res) {
        this.mResources = res;
        if (USE_RESOURCE_CACHE) {
            this.mResourceCache = new LruCache<Integer, Object>(RESOURCE_CACHE_MAX_SIZE);
        }
        if (USE_STRING_CACHE) {
            this.mStringCache = new LruCache<Integer, String>(STRING_CACHE_MAX_SIZE);
        }
    }

    /**
     * The first call needs ContextUtils to already hold the application context.
     */
    public static ResourceProvider getInstance() {
        if (sInstance == null) {
            synchronized (ResourceProvider.class) {
                if (sInstance == null) {
                    sInstance = new ResourceProvider(
                        ContextUtils.getApplicationContext().getResources());
                }
            }
        }
        return sInstance;
    }

    /**
     * Only the first call's provider is kept. Later init calls are ignored even with a different
     * provider.
     */
    public final void init(ICustomerResourceProvider provider) {
        synchronized (sInstance) {
            if (!this.mInited) {
                this.mInited = true;
                setCustomerResourceProvider(provider);
            }
        }
    }

    /**
     * Also asks the customer provider to clear its own cache, which clearStringCache and
     * clearNoneStringCache do not do.
     */
    public final void clearCache() {
        if (USE_RESOURCE_CACHE) {
            this.mResourceCache.evictAll();
        }

        if (USE_STRING_CACHE) {
            this.mStringCache.evictAll();
        }

        if (mCustomerResourceProvider != null) {
            mCustomerResourceProvider.clearCache();
        }
    }

    public final void clearStringCache() {
        if (USE_STRING_CACHE) {
            this.mStringCache.evictAll();
        }
    }

    /**
     * Evicts the object cache and leaves cached strings in place.
     */
    public final void clearNoneStringCache() {
        if (USE_RESOURCE_CACHE) {
            this.mResourceCache.evictAll();
        }
    }

    public final Resources getResources() {
        return mResources;
    }

    public final byte[] getRawData(int resId) {
        return getRawDataImpl(resId, true);
    }

    public final Bitmap getBitmap(int resId) {
        return getBitmap(resId, null);
    }

    public final Bitmap getBitmap(int resId, BitmapFactory.Options options) {
        return getBitmapImpl(resId, options, true);
    }

    public final BitmapDrawable getBitmapDrawable(int resId) {
        return getBitmapDrawable(resId, null);
    }

    /**
     * With useCache false, the cache is neither read nor written.
     */
    public final BitmapDrawable getBitmapDrawable(int resId, boolean useCache) {
        return getBitmapDrawableImpl(resId, null, useCache);
    }

    public final BitmapDrawable getBitmapDrawable(int resId, BitmapFactory.Options options) {
        // default is use cache.
        return getBitmapDrawableImpl(resId, options, true);
    }

    public final BitmapDrawable getBitmapDrawable(int resId, BitmapFactory.Options options, boolean useCache) {
        return getBitmapDrawableImpl(resId, options, useCache);
    }

    public final NinePatchDrawable getNinepatchDrawable(int resId) {
        return getNinepatchDrawable(resId, null);
    }

    public final NinePatchDrawable getNinepatchDrawable(int resId, BitmapFactory.Options options) {
        return getNinepatchDrawableImpl(resId, options, true);
    }

    public final NinePatchDrawable getNinepatchDrawable(int resId, BitmapFactory.Options options, boolean useCache) {
        return getNinepatchDrawableImpl(resId, options, useCache);
    }

    /**
     * Only this overload caches. Replacement overloads pass false because their output depends on
     * the arguments.
     */
    public final String getLocalizedString(int resId) {
        return getLocalizedStringImpl(resId, null, null, null, null, null, true);
    }

    /**
     * A null replacement falls back to the plain native lookup, but the result is still not
     * cached.
     */
    public final String getLocalizedString(int resId, String replacement) {
        return getLocalizedStringImpl(resId, replacement, null, null, null, null, false);
    }

    public final String getLocalizedString(int resId, String replacement1, String replacement2) {
        return getLocalizedStringImpl(resId, replacement1, replacement2, null, null, null, false);
    }

    public final String getLocalizedString(int resId, String replacement1, String replacement2,
        String replacement3) {
        return getLocalizedStringImpl(resId, replacement1, replacement2, replacement3, null, null, false);
    }

    public final String getLocalizedString(int resId, String replacement1, String replacement2,
        String replacement3, String replacement4) {
        return getLocalizedStringImpl(resId, replacement1, replacement2, replacement3, replacement4, null, false);
    }

    public final String getLocalizedString(int resId, String replacement1, String replacement2,
        String replacement3, String replacement4, String replacement5) {
        return getLocalizedStringImpl(resId, replacement1, replacement2, replacement3, replacement4, replacement5, false);
    }

    // resource get implement.

    private byte[] getRawDataImpl(int resId, boolean isByPublic) {
        byte[] result = null;

        if (USE_RESOURCE_CACHE && isByPublic) {
            Object obj = getCachedResource(resId);
            // The instanceof check makes an entry of another kind for the same id a miss, and the
            // store below then replaces it. For example, getBitmap(5) followed by
            // getBitmapDrawable(5) decodes the bytes again and evicts the cached Bitmap.
            if (obj != null && obj instanceof byte[]) {
                result = (byte[]) obj;
                return result;
            }
        }

        // A null from native is not stored by cacheResource, so the next call asks native again.
        result = nativeGetRawDataResource(resId);

        if (USE_RESOURCE_CACHE && isByPublic) {
            cacheResource(resId, result);
        }

        return result;
    }

    private Bitmap getBitmapImpl(int resId, BitmapFactory.Options options, boolean isByPublic) {
        Bitmap result = null;

        if (USE_RESOURCE_CACHE && isByPublic) {
            Object obj = getCachedResource(resId);
            if (obj != null && obj instanceof Bitmap) {
                result = (Bitmap) obj;
                return result;
            }
        }

        // Passing false keeps the raw bytes out of the cache, where they would otherwise replace
        // the bitmap stored under the same id.
        byte[] data = getRawDataImpl(resId, false);
        // Null or empty data yields a null bitmap without calling the decoder.
        if (data != null && data.length > 0) {
            // The options only matter on a miss. After getBitmap(id), a later getBitmap(id,
            // options) returns the cached bitmap whatever the options say.
            result = BitmapFactory.decodeStream(
                new ByteArrayInputStream(data), null, options);

            if (USE_RESOURCE_CACHE && isByPublic) {
                cacheResource(resId, result);
            }
        }

        return result;
    }

    private BitmapDrawable getBitmapDrawableImpl(int resId, BitmapFactory.Options options, boolean isByPublic) {
        BitmapDrawable result = null;

        if (USE_RESOURCE_CACHE && isByPublic) {
            Object obj = getCachedResource(resId);
            if (obj != null && obj instanceof BitmapDrawable) {
                result = (BitmapDrawable) obj;
                return result;
            }
        }

        Bitmap data = getBitmapImpl(resId, options, false);
        if (data != null) {
            // Wraps the decoded bitmap with this provider's Resources. The bitmap itself is not
            // cached separately.
            result = new BitmapDrawable(this.mResources, data);

            if (USE_RESOURCE_CACHE && isByPublic) {
                cacheResource(resId, result);
            }
        }

        return result;
    }

    private NinePatchDrawable getNinepatchDrawableImpl(int resId, BitmapFactory.Options options,
        boolean isByPublic)
    {
        NinePatchDrawable result = null;

        if (USE_RESOURCE_CACHE && isByPublic) {
            Object obj = getCachedResource(resId);
            if (obj != null && obj instanceof NinePatchDrawable) {
                result = (NinePatchDrawable) obj;
                return result;
            }
        }

        Bitmap data = getBitmapImpl(resId, options, false);
        if (data != null) {
            // A bitmap without a valid nine-patch chunk produces null rather than a plain
            // drawable.
            byte[] chunk = data.getNinePatchChunk();
            if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
                // The chunk is parsed only to obtain the padding rectangle. The raw chunk bytes
                // are passed on as they are.
                NinePatchChunk chunkDeserialized = NinePatchChunk.deserialize(chunk);
                result = new NinePatchDrawable(this.mResources, data, chunk, chunkDeserialized.mPaddings, SRC_NAME);

                if (USE_RESOURCE_CACHE && isByPublic) {
                    cacheResource(resId, result);
                }
            }
        }

        return result;
    }

    private String getLocalizedStringImpl(int resId, String replacement1, String replacement2,
        String replacement3, String replacement4, String replacement5, boolean isByPublic)
    {
        String result = null;
        if (USE_STRING_CACHE && isByPublic) {
            result = getCachedString(resId);
            if (result != null) {
                return result;
            }
        }

        // Only replacement1 picks the path. Replacements 2 to 5 are passed to native as given,
        // including nulls.
        if (replacement1 == null) {
            result = nativeGetLocalizedString(resId);
        } else {
            result = nativeGetLocalizedStringWithReplacement(
                resId, replacement1, replacement2, replacement3, replacement4, replacement5);
        }

        if (USE_STRING_CACHE && isByPublic) {
            cacheString(resId, result);
        }

        return result;
    }

    // resource and string cache.
    private Object getCachedResource(final int resId) {
        Object result = null;
        // customer resource first.
        if (mCustomerResourceProvider != null) {
            result = mCustomerResourceProvider.getCacheResource(resId);
            if (result != null) {
                return result;
            }
        }

        result = this.mResourceCache.get(resId);
        return result;
    }

    private void cacheResource(final int resId, Object obj) {
        if (obj != null) {
            this.mResourceCache.put(resId, obj);
        }
    }

    private String getCachedString(final int resId) {
        return this.mStringCache.get(resId);
    }

    private void cacheString(final int resId, String str) {
        if (str != null) {
            this.mStringCache.put(resId, str);
        }
    }

    public final void setCustomerResourceProvider(final ICustomerResourceProvider provider) {
        this.mCustomerResourceProvider = provider;
    }

    public final ICustomerResourceProvider getCustomerResourceProvider() {
        return mCustomerResourceProvider;
    }

    /**
     * Reads the padding rectangle and the div and color arrays from a serialized nine-patch chunk,
     * in that fixed field order.
     */
    static class NinePatchChunk {
        public final Rect mPaddings = new Rect();
        public int[] mDivX;
        public int[] mDivY;
        public int[] mColor;

        private NinePatchChunk() {}

        private static void readIntArray(int[] data, ByteBuffer buffer) {
            for (int i = 0, n = data.length; i < n; ++i) {
                data[i] = buffer.getInt();
            }
        }

        private static void checkDivCount(int length) {
            // Div counts must be nonzero and even. A count of 3 or 0 throws.
            if (length == 0 || (length & 0x01) != 0) {
                throw new RuntimeException("invalid nine-patch: " + length);
            }
        }

        public static NinePatchChunk deserialize(byte[] data) {
            // Native byte order is used to read the chunk's ints.
            ByteBuffer byteBuffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
            // A zero first byte makes deserialize return null.
            boolean wasDeserialized = byteBuffer.get() != 0;
            if (!wasDeserialized) {
                return null;
            }

            NinePatchChunk chunk = new NinePatchChunk();
            // Three count bytes follow the flag. Together they take 4 bytes before the 8 skipped
            // below.
            chunk.mDivX = new int[byteBuffer.get()];
            chunk.mDivY = new int[byteBuffer.get()];
            chunk.mColor = new int[byteBuffer.get()];

            checkDivCount(chunk.mDivX.length);
            checkDivCount(chunk.mDivY.length);

            // skip 8 bytes
            byteBuffer.getInt();
            byteBuffer.getInt();

            // Paddings are read in the order left, right, top, bottom.
            chunk.mPaddings.left = byteBuffer.getInt();
            chunk.mPaddings.right = byteBuffer.getInt();
            chunk.mPaddings.top = byteBuffer.getInt();
            chunk.mPaddings.bottom = byteBuffer.getInt();

            // skip 4 bytes
            byteBuffer.getInt();

            // The header is 32 bytes. With 2 x divs, 2 y divs and 9 colors the chunk needs 32 + 4
            // * 13 = 84 bytes.
            readIntArray(chunk.mDivX, byteBuffer);
            readIntArray(chunk.mDivY, byteBuffer);
            readIntArray(chunk.mColor, byteBuffer);

            return chunk;
        }
    }

    /**
     * Lets an outside cache supply objects by id ahead of the local LRU. It is also told to clear
     * when clearCache runs.
     */
    public interface ICustomerResourceProvider {
        Object getCacheResource(final int resId);

        public void setCacheResource(final int resId, Object obj);

        public void clearCache();
    }

    // native
    private static native byte[] nativeGetRawDataResource(int resId);
    private static native String nativeGetLocalizedString(int stringId);
    private static native String nativeGetLocalizedStringWithReplacement(int stringId,
            String subst1, String subst2, String subst3, String subst4, String subst5);
}
