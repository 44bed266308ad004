/*
 * Resolves the image or web cache directory under the app cache directory of the context WindVane
 * was initialized with, creating it on demand. The single instance holds no state of its own.
 */
package android.taobao.windvane.cache;

import android.content.Context;
import android.taobao.windvane.WindVaneSDK;

import java.io.File;

/**
 * WindVane 的本地缓存目录：图片缓存与页面资源缓存各占一个目录
 */
public class WVCacheManager {
    private static final String IMAGE_CACHE_DIR = "wvimage";
    private static final String WEB_CACHE_DIR = "wvweb";

    private static WVCacheManager instance;

    public static synchronized WVCacheManager getInstance() {
        if (instance == null) {
            instance = new WVCacheManager();
        }
        return instance;
    }

    /**
     * @param isImage true 取图片缓存目录，false 取页面资源缓存目录
     * @return 目录路径；WindVane 未初始化时为 null
     */
    public String getCacheDir(boolean isImage) {
        Context context = WindVaneSDK.getContext();
        if (context == null) {
            return null;
        }
        // isImage true gives <cacheDir>/wvimage; false gives <cacheDir>/wvweb.
        File dir = new File(context.getCacheDir(), isImage ? IMAGE_CACHE_DIR : WEB_CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
