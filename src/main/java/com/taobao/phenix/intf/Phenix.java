/*
 * Holds one process-wide image engine whose memory cache, file cache, bitmap pool, byte array pool
 * and task dispatcher are created once by the nested Builder, the first time with() gets a
 * context. After that, load, preload, fetchMemCache and the clear methods read those shared
 * components. Builder setters work only before that first build and throw afterwards. with() also
 * registers a callback that passes system memory-trim levels to the memory cache and the bitmap
 * pool. getMaxAvailableSize sizes the default bitmap pool from the heap limits.
 */
package com.taobao.phenix.intf;

import android.app.ActivityManager;
import android.content.ComponentCallbacks;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;

import com.taobao.phenix.bitmaps.BitmapPool;
import com.taobao.phenix.bitmaps.LruBitmapPool;
import com.taobao.phenix.decode.BitmapDecodeHelper;
import com.taobao.phenix.impl.NewCache;
import com.taobao.phenix.memcache.PhenixMemCache;
import com.taobao.phenix.toolbox.ByteArrayPool;
import com.taobao.phenix.toolbox.Logger;
import com.taobao.phenix.volley.Cache;
import com.taobao.phenix.volley.dispatchers.VolleyDispatcher;

import java.util.List;

/**
 * to manager single instance of memory cache, cache and external
 */
public class Phenix {
    public static String                LOG_TAG      = "PHENIX";
    public static String                NEW_TAG      = "PHENIX_NEW";
    /**
     * Both switches start on, are changed only by the synchronized fluent setters below, and are
     * exposed through the is-getters.
     */
    private boolean preloadWithLowImage = true;
    private boolean scaleWithLargeImage = true;

    /**
     * Set only through the package-private setter, which Builder.build calls during the first
     * with().
     */
    private ITaskDispatcher             taskDispatcher;
    private IImageMemCache              mMemCache;

    private ByteArrayPool               mByteArrayPool;
    private BitmapPool                  mBitmapPool;
    private Cache                       fileCache;
    private IImageFlowRecorder          mImageFlowRecorder;

    /**
     * Application context, null until the first with(); its being non-null is what stops later
     * with() calls from building again, and finalize resets it.
     */
    Context                             mContext;
    ComponentCallbacks                  mComponentCallbacks;

    /**
     * Holder idiom: the JVM creates the instance once, on the first instance() call, and class
     * initialization makes that creation thread-safe without locking.
     */
    private static class SingletonHolder {
        private static Phenix singleton = new Phenix();
    }

    private Phenix() {
    }

    public static Phenix instance() {
        return SingletonHolder.singleton;
    }


    ITaskDispatcher getTaskDispatcher() {
        return taskDispatcher;
    }

    void setTaskDispatcher(ITaskDispatcher t) {
        this.taskDispatcher = t;
    }

    IImageMemCache getMemCache() {
        return mMemCache;
    }

    void setMemCache(IImageMemCache memCache) {
        this.mMemCache = memCache;
    }

    /**
     * Sets an {@link BitmapPool} to be used as the bitmap pool backing this instance.
     *
     * @param bitmapPool bitmap pool instance
     */
    public void setBitmapPool(BitmapPool bitmapPool) {
        // When a different pool replaces the current one, the old pool's async put dispatcher is
        // stopped. Setting the same pool again keeps it running, and passing null stops the old
        // one and leaves no pool.
        if(this.mBitmapPool != null && bitmapPool != this.mBitmapPool) {
            this.mBitmapPool.stopAsyncPutDispatcher();
        }
        this.mBitmapPool = bitmapPool;
    }

    public BitmapPool getBitmapPool() {
        return mBitmapPool;
    }

    public ByteArrayPool getByteArrayPool() {
        return mByteArrayPool;
    }

    public void setByteArrayPool(ByteArrayPool byteArrayPool) {
        this.mByteArrayPool = byteArrayPool;
    }


    public BitmapDrawable fetchMemCache(String url) {
    	BitmapDrawable d = null;
    	if( mMemCache != null ){
    		// The result is read right after get() returns, so a drawable comes back only if the
    		// cache calls this callback before get() returns; otherwise the method returns null.
    		class GotDrawable implements IImageMemCache.IGotDrawable{
    			BitmapDrawable mDrawable = null;
    			public void gotDrawable(BitmapDrawable d) {
    				// 此处 d 可能为 null
    				if(d != null && d.getBitmap()!=null){
    					// A drawable whose bitmap is null counts as a miss, so callers never get
    					// an empty drawable.
    					mDrawable = d;
    				}
    			}
    		}
    		
    		GotDrawable callback = new GotDrawable();
    		// The key is derived from the URL by the same UrlToKey that clearCache uses, so what
    		// this reads is what clearCache removes.
    		mMemCache.get(PhenixCreator.UrlToKey(url), callback);
    		Log.v("phenix", "fetchMemCache URL：" + url + "d:" + callback.mDrawable);
    		d = callback.mDrawable;
    	}
    	else{
    		Log.w("phenix", "fetchMemCache URL：" + url + "no mMemCache reutrn null");
    	}
        

    	return d;
    }

    void setFileCache(Cache fileCache) {
        this.fileCache = fileCache;
    }

    @SuppressWarnings("unchecked")
	public List<ImageInfo> hasCategorys(String url) {
        if(fileCache != null) {
        	Object info = fileCache.hasCategorys(url);
        	// Under generic erasure the cast checks only that the result is a List, not its
        	// element type; if it is not a List, the exception is printed and null is returned, as
        	// when there is no file cache.
        	try {
        		return (List<ImageInfo>)info;
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
            
        }
        return null;
    }

    /**
     * 传入应用的Context，生成引擎的单例， Context must not be null.
     */
    public synchronized Phenix with(Context context) {
        // A null context is rejected before any state changes.
        if (context == null) {
            throw new IllegalArgumentException("Phenix with context must not be null.");
        }
        // Only the first call builds; later calls, even with another context, just log and return
        // the same instance.
        if (mContext == null) {
            // The application context is stored so the singleton does not keep a short-lived
            // component such as an Activity alive.
            mContext = context.getApplicationContext();
            // Builds the components once and installs them into this instance through the setters.
            Builder.instance().build(mContext);
            // ComponentCallbacks2 with onTrimMemory exists from API 14, so older systems get no
            // trim forwarding.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mComponentCallbacks = new ComponentCallbacks2() {

                    @Override
                    public void onTrimMemory(int level) {
                        // The level is forwarded as is to both the memory cache and the bitmap
                        // pool; the other two callbacks do nothing.
                        if ( mMemCache != null) {
                            mMemCache.trimMemory(level);
                        }
                        if (mBitmapPool != null) {
                            mBitmapPool.trimMemory(level);
                        }
                    }

                    @Override
                    public void onConfigurationChanged(Configuration newConfig) {
                    }

                    @Override
                    public void onLowMemory() {
                    }
                };
                context.registerComponentCallbacks(mComponentCallbacks);
            }
        }else {
            Logger.i("PHENIX.ALL", "[Init] phenix.with() already called with context!");
        }

        return SingletonHolder.singleton;
    }

    @Override
    protected void finalize() {
        try {
            super.finalize();
        } catch (Throwable e) {
            //Nothing To Do 
        } finally {
            // On collection the pool's background put dispatcher is stopped and the trim callback
            // is unregistered before the context is dropped.
            if (mBitmapPool != null) {
                mBitmapPool.stopAsyncPutDispatcher();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && mComponentCallbacks != null) {
                mContext.unregisterComponentCallbacks(mComponentCallbacks);
            }
            mContext = null;
        }
    }

    public boolean isScaleWithLargeImage() {
        return scaleWithLargeImage;
    }

    public boolean isPreloadWithLowImage() {
        return preloadWithLowImage;
    }

    /**
     * 设置是否打开开关，需要在大图下载成功时，自动缩放 true: 打开开关（默认） false: 关闭开关
     * 
     * @param isOpen
     * @return
     */
    public synchronized Phenix scaleWithLargeImage(boolean isOpen) {
        this.scaleWithLargeImage = isOpen;
        return SingletonHolder.singleton;
    }

    /**
     * 设置是否打开开关，需要在大图下载前，预加载小图，提升用户体验 true: 打开开关 false: 关闭开关
     * 
     * @param isOpen
     * @return
     */
    public synchronized Phenix preloadWithLowImage(boolean isOpen) {
        this.preloadWithLowImage = isOpen;
        return SingletonHolder.singleton;
    }

    /**
     * create a imageload task
     * 
     * @param url
     *            image url
     * @return imageload engine builder
     */
    public PhenixCreator load(String url) {
        // Each call returns a new creator bound to this instance, with the URL wrapped in a
        // UrlImageInfo.
        return new PhenixCreator(this, new UrlImageInfo(url));
    }

    /** Fetches urls into the caches; moduleName names the business that asks. */
    public PrefetchCreator preload(String moduleName, List<String> urls) {
        // The creator gets this instance and the URL list; moduleName is not passed on.
        return new PrefetchCreator(this, urls);
    }

    public void cancel(PhenixTicket t) {
        // A null ticket is ignored.
        if (t != null) {
            t.cancel();
        }
    }

    public void shutdown() {
    }

    /** Clears the cache by URL. */
    public void clearCache(String url) {
        // The memory entry is removed by the derived key, but the file cache is cleared by the raw
        // URL.
        if (mMemCache != null) {
            mMemCache.clear(PhenixCreator.UrlToKey(url));
        }
        if (fileCache != null) {
            fileCache.remove(url);
        }
    }

    /** Clears the memory cache, the bitmap pool and the file cache. */
    public void clearAll() {
        if (mMemCache != null) {
            // TRIM_MEMORY_COMPLETE, the strongest trim level, is passed to the memory cache and
            // the bitmap pool before the file cache is cleared.
            mMemCache.trimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        }
        if (mBitmapPool != null) {
            mBitmapPool.trimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        }
        if (fileCache != null) {
            fileCache.clear();
        }
    }

    public IImageFlowRecorder getImageFlowRecorder() {
        return mImageFlowRecorder;
    }

    public void setImageFlowRecorder(IImageFlowRecorder imageFlowRecorder) {
        this.mImageFlowRecorder = imageFlowRecorder;
        Logger.d("PHENIX.ALL", "[Init] set ImageFlowRecorder %s", imageFlowRecorder); 
    }

    /**
     * 检测当前应用可使用Heap大小，若应用可使用Heap大小小于64M，使用heap大小10M；小于32M使用heap大小6M；否则使用其五分之一
     *
     * @param limitSize   最大使用Heap大小
     * @return 应用请求分配heap大小上限
     */
    public static int getMaxAvailableSize(Context context, int limitSize) {
        // Takes the smaller of the runtime heap limit and the memory class in bytes. If the
        // ActivityManager is missing, the memory class stays 0, so the limit is 0 and falls into
        // the 6MB tier.
        long maxRunMemory = Runtime.getRuntime().maxMemory();
        long maxMemClass = 0l;
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            int memClass = am.getMemoryClass();
            maxMemClass  = memClass * 1024 * 1024;
        }
        long maxM = Math.min(maxRunMemory, maxMemClass);
        int finalM = 0;
        // Tiers: below 32MB gives 6MB, below 64MB gives 10MB, otherwise a fifth. For example, a
        // 256MB runtime limit with memory class 192 gives maxM = 192MB and a fifth of about
        // 38.4MB.
        if (maxM < 32 * 1024 * 1024) {
            finalM = 6 * 1024 * 1024;
        } else if (maxM < 64 * 1024 * 1024){
            finalM = 10 * 1024 * 1024;
        } else {
            finalM  = (int) (maxM / 5);
        }
        // The result is capped by limitSize: the 38.4MB example with BITMAP_POOL_LIMIT_SIZE gives
        // 25MB, and a 48MB heap gives 10MB.
        return Math.min(limitSize, finalM);
    }
    
    /**
     * The size constants are mutable statics read only inside build, so changing them has effect
     * only before the first with().
     */
    public static class Builder {
        public static int MEM_CACHE_FIXED_SIZE = 5 * 1024 * 1024;
        public static int MEM_CACHE_LIMIT_SIZE = 30 * 1024 * 1024;
        public static int DEFAULT_BYTE_POOL_SIZE = 1 * 1024 * 1024; 
        public static int BITMAP_POOL_LIMIT_SIZE = 25 * 1024 * 1024;
        private static class SingletonHolder {
            private static Builder inst = new Builder();
        }

        private IImageMemCache memCache;
        private ITaskDispatcher taskDispatcher;
        private Cache               fileCache;
        private BitmapPool          bitmapPool;
        private ByteArrayPool       byteArrayPool;
        
        /**
         * Once true, every setter throws and build returns the existing instance without creating
         * anything.
         */
        private boolean hasBuilder = false;

        private Builder() {
            
        }

        public static Builder instance() {
            return SingletonHolder.inst;
        }

        /**
         * Must be called before the first Phenix.with(), since that is when build runs.
         */
        public Builder memoryCache(IImageMemCache memoryCache) {
            if(hasBuilder){
                throw new RuntimeException("already build when setting memory cache instance");
            }
            memCache = memoryCache;
            return this;
        }

        public Builder setFileCache(Cache fileCacheIns) {
            if(hasBuilder){
                throw new RuntimeException("already build when setting file cache instance");
            }
            fileCache = fileCacheIns;
            return this;
        }
        
        /**
         * Sets an {@link BitmapPool} to be used as the bitmap pool backing this instance.
         *
         * @param bmpPoolIns bitmap pool instance
         */
        public Builder setBitmapPool(BitmapPool bmpPoolIns) {
            if(hasBuilder){
                throw new RuntimeException("already build when setting bitmap pool instance");
            }
            bitmapPool = bmpPoolIns;
            return this;
        }

        /**
         * Fills in a default for each component not supplied. The memory cache takes the bitmap
         * pool, and the dispatcher takes the file cache and the bitmap pool, so both are settled
         * before they are handed on.
         */
        Phenix build(Context context) {
            if (hasBuilder) {
                return Phenix.instance();
            }
            
            if (memCache == null) {
                memCache = new PhenixMemCache(context, MEM_CACHE_FIXED_SIZE);
            }

            if (fileCache == null) {
                fileCache = new NewCache(context);
            }
            // A default pool is made only when none was supplied, ashmem decoding is unsupported
            // and the API level is 11 or higher; otherwise the pool may stay null and null is
            // passed to the memory cache and the dispatcher.
            if (bitmapPool == null && !BitmapDecodeHelper.isSupportAshmem() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                bitmapPool = new LruBitmapPool(Phenix.getMaxAvailableSize(context, BITMAP_POOL_LIMIT_SIZE));
            }
            if (memCache != null) {
                memCache.setBitmapPool(bitmapPool);
            }
            if (byteArrayPool == null) {
                byteArrayPool = new ByteArrayPool(DEFAULT_BYTE_POOL_SIZE);
            }

            if (taskDispatcher == null) {
                taskDispatcher = new VolleyDispatcher(context, fileCache, bitmapPool);
            }

            // These setters push the built components into the singleton; setBitmapPool applies
            // its replacement rule, and on a first build no earlier pool is present.
            Phenix.instance().setTaskDispatcher(taskDispatcher);
            Phenix.instance().setFileCache(fileCache);
            Phenix.instance().setMemCache(memCache);
            Phenix.instance().setBitmapPool(bitmapPool);
            Phenix.instance().setByteArrayPool(byteArrayPool);

            // The flag is set only after every component has been installed.
            hasBuilder = true;
            return Phenix.instance();
        }
    }
}
