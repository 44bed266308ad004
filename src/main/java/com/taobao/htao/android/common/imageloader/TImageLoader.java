/*
 * Wraps Universal Image Loader in a static facade: init configures the shared ImageLoader
 * singleton, sets up TaobaoImageUrlStrategy and stores the default placeholder, so it must run
 * before the other methods. Most displayImage overloads funnel into one nine-argument method. That
 * method skips null views, builds fade-in options when none are given, turns protocol-relative
 * URLs into http ones and, unless width is ignored, asks the strategy for a URL matched to the
 * view's current pixel width before handing off to the loader. Private builders produce the option
 * sets for fade-in, height-fitted and scaled display. Other methods load bitmaps without a view,
 * read or remove cached entries, and pause, resume or stop the loader.
 */
package com.taobao.htao.android.common.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.taffy.core.util.graphics.BitmapUtil;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.taobao.htao.android.common.imageloader.strategy.TaobaoImageUrlStrategy;

import java.io.File;

public class TImageLoader {

    /**
     * Placeholder resource set by init; it stays 0 until init runs, so the two-argument
     * displayImage passes 0 if called earlier.
     */
    private static int IMAGE_DEFAULT_RES;
    private static Context context;
    /**
     * No code in this class assigns this flag, so callers can skip the width rewrite only through
     * isIgnoreWidth.
     */
    private static boolean CDNImageSizeConfig = true;    // 是否按ImageView宽度请求CDN缩放后的图片
    /**
     * Callback for the Listener overload of displayImage; the only call shown always passes false
     * for isFromCache.
     */
    public interface Listener {
        public void getBitmap(Bitmap bitmap, boolean isFromCache);
    }

    /**
     * Shows the image with corners rounded by radius and caches it in memory, going straight to
     * ImageLoader without the shouldDisplayImage gate or the width-based URL rewrite.
     */
    public static void displayRoundImage(ImageView imageView, String uri, int radius){
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(radius))
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(IMAGE_DEFAULT_RES).build();

        if (StringUtil.isNotEmpty(uri) && uri.startsWith("//")){
            uri = "http:" + uri;
        }
        ImageLoader.getInstance().displayImage(uri, imageView, options, null, null);
    }

    /**
     * Must be called once before any other method here, because every other path goes through
     * ImageLoader.getInstance() and the static placeholder set below.
     */
    public static void init(Context context, int default_image_res) {
        // Five worker threads at priority NORM_PRIORITY - 2 (5 - 2 = 3), FIFO task order, a disk
        // cache of 30 * 1024 * 1024 = 31457280 bytes, a weak-reference memory cache, and only one
        // decoded size per URI kept in memory.
        ImageLoaderConfiguration.Builder imageBuilder = new ImageLoaderConfiguration.Builder(context).threadPoolSize(5).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .discCacheSize(30 * 1024 * 1024).memoryCache(new WeakMemoryCache());
        ImageLoaderConfiguration imageLoaderConfig = imageBuilder.build();
        ImageLoader.getInstance().init(imageLoaderConfig);

        // The strategy is initialized here because the main displayImage calls its decideUrl for
        // every view with a known width.
        TaobaoImageUrlStrategy.getInstance().init(context);

        TImageLoader.context = context;
        IMAGE_DEFAULT_RES = default_image_res;

        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);
    }

    /**
     * Only the memory cache is cleared; files in the disk cache are kept.
     */
    public static void onLowMemory() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    public static void displayImage(String uri, ImageView imageView, int defaultImage, boolean cacheInMemory) {
        displayImage(uri, imageView, null, null, null, defaultImage, cacheInMemory, false, false);
    }

    public static void displayImage(String uri, ImageView imageView, int defaultImage, boolean cacheInMemory, boolean isIgnoreWidth) {
        displayImage(uri, imageView, null, null, null, defaultImage, cacheInMemory, false, isIgnoreWidth);
    }

    /**
     * 通过CDN优化加载图片，并统一加入默认图片功能与自定义loading listener.
     *
     * @param uri
     * @param imageView
     * @param defaultImage
     * @param cacheInMemory
     * @param isIgnoreWidth
     * @param loadinglistener
     *            自定义loading listener
     */
    public static void displayImage(String uri, ImageView imageView, int defaultImage, boolean cacheInMemory, boolean isIgnoreWidth, ImageLoadingListener loadinglistener) {
        displayImage(uri, imageView, null, loadinglistener, null, defaultImage, cacheInMemory, false, isIgnoreWidth);
    }

    public static void displayImage(String uri, ImageView imageView, int defaultImage) {
        displayImage(uri, imageView, null, null, null, defaultImage, true, false, false);
    }

    public static void displayImage(String uri, ImageView imageView) {
        displayImage(uri, imageView, null, null, null, IMAGE_DEFAULT_RES, true, false, false);
    }

    /**
     * Adapts the simple Listener to ImageLoadingListener: only a completed load reaches the
     * listener, while failures and cancellations are silently dropped.
     */
    public static void displayImage(String uri, ImageView imageView, int defaultImage, final Listener listener) {
        displayImage(uri, imageView, null, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.getBitmap(loadedImage, false);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        }, defaultImage, true);
    }

    /**
     * 横向图片按视图高度适配，或按宽度等比例缩放；两者都设置时以后者为准.
     *
     * @param uri
     * @param imageView
     * @param imageIsOrientationLandscape
     * @param imageFittoScreenWidth
     * @param defaultImage
     */
    public static void displayImage(String uri, final ImageView imageView, boolean imageIsOrientationLandscape, boolean imageFittoScreenWidth,
                                    int defaultImage) {
        // Options stay null when neither flag is set, so the main overload then builds its default
        // fade-in options.
        DisplayImageOptions options = null;
        if (imageIsOrientationLandscape) {
            options = buildRotateOptions(imageView, defaultImage);

        }
        // Checked after the landscape branch so that, when both flags are true, the scale options
        // replace the height-fit options.
        if (imageFittoScreenWidth) {
            options = buildScaleOptions(defaultImage);
        }
        displayImage(uri, imageView, options, null, null, defaultImage, true, false, false);
    }

    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options, int defaultImage, boolean cacheInMemory) {
        displayImage(uri, imageView, options, null, null, defaultImage, cacheInMemory, false, false);
    }

    public static void displayImage(String uri, final ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener, int defaultImage,
                                    boolean cacheInMemory) {
        displayImage(uri, imageView, options, listener, null, defaultImage, cacheInMemory, false, false);
    }

    public static void displayImage(String uri, final ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener, ImageLoadingProgressListener imageLoadingProgressListener,
                                    int defaultImage, boolean cacheInMemory, boolean nocheck, boolean isIgnoreWidth) {
        // A null view makes the call a silent no-op rather than an error.
        if (imageView != null) {
            // nocheck is true only for the displayImageIgnoreConfig entry points, which bypass the
            // shouldDisplayImage gate.
            if (!nocheck) {
                boolean shouldDisplayImage = shouldDisplayImage();
                if (!shouldDisplayImage) {
                    return;
                }
            }
            // Caller-supplied options win; defaultImage and cacheInMemory are used only when
            // options is null.
            if (options == null) {
                options = buildDisplayOptions(cacheInMemory, defaultImage);
            }
            // The scheme is fixed before the width rewrite so the strategy always receives an
            // absolute http URL.
            if (StringUtil.isNotEmpty(uri) && uri.startsWith("//")){
                uri = "http:" + uri;
            }
            if (CDNImageSizeConfig && !isIgnoreWidth){
                int width = imageView.getWidth();
                // getWidth() is 0 before the view has been laid out, so early calls keep the URL
                // unchanged instead of requesting a resized image.
                if (width > 0){
                    uri = TaobaoImageUrlStrategy.getInstance().decideUrl(uri, width);
                }
            }
            ImageLoader.getInstance().displayImage(uri, imageView, options, listener, imageLoadingProgressListener);
        }
    }

    /**
     * 无视应用配置的规则，强制加载图片。
     *
     * @param uri
     * @param imageView
     * @param defaultImage
     */
    public static void displayImageIgnoreConfig(String uri, ImageView imageView, int defaultImage) {
        // Passes nocheck as true, skipping the shouldDisplayImage gate.
        displayImage(uri, imageView, null, null, null, defaultImage, true, true, false);
    }

    public static void displayImageIgnoreConfig(String uri, ImageView imageView, ImageLoadingListener loadinglistener, int defaultImage) {
        displayImage(uri, imageView, null, loadinglistener, null, defaultImage, true, true, false);
    }

    public static void loadImage(String url, ImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage(url, listener);
    }

    /**
     * 加载图片， 缩放图片到固定尺寸，就算分辨率不合适也会缩放成功。
     */
    public static void loadImage(String url, int width, int height, ImageLoadingListener listener) {
        // Wraps the requested size in a NonViewAware with CROP scaling, so the bitmap is decoded
        // for width by height without any view and delivered only through the listener.
        ImageSize imageSize = new ImageSize(width, height);
        NonViewAware imageAware = new NonViewAware(imageSize, ViewScaleType.CROP);
        ImageLoader.getInstance().displayImage(url, imageAware, buildDisplayOptions(true, 0), listener);
    }

    /**
     * Blocks the calling thread until the load finishes, so it belongs on a background thread.
     */
    public static Bitmap loadImage(String url) {
        return ImageLoader.getInstance().loadImageSync(url);
    }

    /**
     * 加载图片，并根据cacheInMemory设定是否缓存到内存和硬盘。
     */
    public static void loadImage(String url, boolean cacheInMemory) {
        // The single flag controls both memory and disk caching, and no listener is passed, so
        // this only warms the caches.
        ImageLoader.getInstance().loadImage(url, buildDisplayOptions(cacheInMemory), null);
    }

    /**
     * Reads straight from the disk cache without starting a download.
     */
    public static File loadImageFromDiskCache(String url) {
        return ImageLoader.getInstance().getDiskCache().get(url);
    }

    /**
     * 删除缓存和文件
     *
     * @param url
     */
    public static void removeImage(String url) {
        // Clears memory entries for this URL first, then deletes the disk file if the cache
        // returns one, so a later display has to fetch the image again.
        MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
        File file = ImageLoader.getInstance().getDiscCache().get(url);
        if (file != null) {
            file.delete();
        }
    }

    /**
     * 构建默认参数为FadeInBitmapDisplayer的加载配置
     *
     * @param defaultres 默认显示图片
     * @return 加载配置选项
     */
    private static DisplayImageOptions buildDisplayOptions(boolean cacheInMemory, int defaultres) {
        // Shared default for the main display path: a 300 ms fade-in, ARGB_8888 decoding, and one
        // flag that turns memory and disk caching on or off together.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .displayer(new FadeInBitmapDisplayer(300)).cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheInMemory)
                .bitmapConfig(Bitmap.Config.ARGB_8888).showImageOnLoading(defaultres).build();
        return options;
    }

    /**
     * Same as the two-argument builder but with no loading placeholder.
     */
    private static DisplayImageOptions buildDisplayOptions(boolean cacheInMemory) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .displayer(new FadeInBitmapDisplayer(300)).cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheInMemory).bitmapConfig(Bitmap.Config.ARGB_8888).build();
        return options;
    }

    /**
     * 构建按视图高度适配的图片拉伸配置
     *
     * @param view
     * @return 加载配置选项
     */
    private static DisplayImageOptions buildRotateOptions(final ImageView view, int defaultres) {
        // Memory caching is off because the preprocessor output depends on the view's height at
        // load time.
        DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new SimpleBitmapDisplayer()).cacheInMemory(false)
                .cacheOnDisk(true).preProcessor(new BitmapProcessor() {

                    @Override
                    public Bitmap process(Bitmap arg0) {
                        // view.getHeight() is read when the bitmap is processed, not when the
                        // options are built, so it uses the height the view has once layout has
                        // happened.
                        return BitmapUtil.fitByHeight(arg0, view.getHeight());
                    }
                }).bitmapConfig(Bitmap.Config.ARGB_8888).showImageOnLoading(defaultres)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        return options;
    }

    /**
     * 构建图片拉伸配置
     *
     * @return 加载配置选项
     */
    private static DisplayImageOptions buildScaleExactlyOptions(int defaultres) {
        // Stretches the decoded bitmap to exactly fill the target size, caching in memory and on
        // disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .displayer(new SimpleBitmapDisplayer()).cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(defaultres).bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        return options;
    }

    /**
     * 根据目标ImageView尺寸等比例缩放设置
     *
     * @return 加载配置选项
     */
    private static DisplayImageOptions buildScaleOptions(int defaultres) {
        // The builder keeps the last displayer it is given, so the 300 ms FadeInBitmapDisplayer
        // takes effect rather than the SimpleBitmapDisplayer.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .displayer(new SimpleBitmapDisplayer()).cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .cacheOnDisk(true).showImageOnLoading(defaultres)
                .bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.EXACTLY)
                .build();
        return options;
    }

    /**
     * Gate for the main displayImage path; because it returns true, only a null view stops a load
     * there.
     */
    public static boolean shouldDisplayImage() {
        return true;
    }

    /**
     * Tasks stop being dispatched until resume is called.
     */
    public static void pause() {
        ImageLoader.getInstance().pause();
    }

    public static void resume() {
        ImageLoader.getInstance().resume();
    }

    public static void stop() {
        // Stops the loader's running and queued tasks.
        ImageLoader.getInstance().stop();
    }
}
