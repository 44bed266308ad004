/*
 * Keeps two process-wide static caches: a persistent file cache for the TAO_SDK module, taken from
 * AVFSCacheManager, and an in-memory LRU map. init must run before the other methods; until it
 * does, the put and delete methods return false and the getters return null. The first init in a
 * process also deletes the old cache folders under external storage and the app files directory.
 * init is synchronized, but the put, get and delete methods are not.
 */
package android.taobao.cache;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.taobao.alivfssdk.cache.AVFSCache;
import com.taobao.alivfssdk.cache.AVFSCacheConfig;
import com.taobao.alivfssdk.cache.AVFSCacheManager;
import com.taobao.alivfssdk.cache.IAVFSCache;
import com.taobao.tao.Globals;
import com.taobao.tao.util.Constants;

import java.io.File;

@Deprecated
public class Cache {

    /**
     * Assigned only by the first init that gets a module cache back from the manager; while null,
     * persisted operations do nothing.
     */
    private static IAVFSCache sPersistCache = null;
    /**
     * Holds at most MAX_SIZE entries, because LruCache counts each entry as 1 unless sizeOf is
     * overridden. With 10 entries stored, an eleventh put evicts the entry used least recently.
     */
    private static LruCache<String, Object> sTmpCache = null;
    private static boolean sPreviousCacheDeleted = false;
    // 原来persisted cache遗留的文件夹
    private static String CACHENAME = "cache1";
    private static String PERSIST_CACHE_FOLDER_NAME = "persist_images";

    public static String TAO_SDK = "tao_sdk";
    private static int MAX_SIZE = 10;

    public synchronized static void init(Application context) {
        // 只删除一次原来的缓存
        if (!sPreviousCacheDeleted) {
            // Set before the deletion, so later init calls skip it even when the application
            // context was null and nothing was removed.
            sPreviousCacheDeleted = true;
            removePreviousCacheDir();
        }

        AVFSCache cache = AVFSCacheManager.getInstance().cacheForModule(
                TAO_SDK);
        if (cache != null) {
            // The class loader is handed to the module cache on every init call, even after
            // sPersistCache is already set.
            cache.setClassLoader(context.getClassLoader());
        }
        AVFSCacheConfig config = new AVFSCacheConfig();
        config.limitSize = 1048576L;

        // Only the first non-null module cache is kept; later init calls leave the existing
        // instance in place.
        if (sPersistCache == null && cache != null) {
            sPersistCache = cache.<String, Object> getFileCache();
        }
        if (sTmpCache == null) {
            sTmpCache = new LruCache<String, Object>(MAX_SIZE);
        }
    }

    /**
     * put 持久化数据
     */
    public static boolean putPersistedCache(String key, Object obj) {
        // Delegates to the file cache. The result is false, and nothing is stored, before a
        // successful init.
        return sPersistCache != null ? sPersistCache.setObjectForKey(key, obj)
                : false;
    }

    /**
     * 删除 持久化数据
     */
    public static boolean delPersistedCache(String key) {
        return sPersistCache != null ? sPersistCache.removeObjectForKey(key)
                : false;
    }

    public static Object getPersistedObj(String key) {
        return sPersistCache != null ? sPersistCache.objectForKey(key) : null;
    }

    /**
     * put 临时数据
     */
    public static boolean putTmpCache(String key, Object dataObject) {
        // LruCache.put returns the previous value, which is null for a new key, so it is not used
        // as the result.
        if (sTmpCache == null) {
            return false;
        }
        sTmpCache.put(key, dataObject);
        return true;
    }

    /**
     * 删除 临时数据
     */
    public static boolean deleteTmpCache(String key) {
        // True only when an entry was removed.
        return sTmpCache != null && sTmpCache.remove(key) != null;
    }

    /**
     * 获取 临时数据
     */
    public static Object getTmpObj(String key) {
        return sTmpCache != null ? sTmpCache.get(key) : null;
    }

    /**
     * 删除原来缓存的文件夹，降低空间占用
     */
    private static void removePreviousCacheDir() {

        // With root dir "X" and package "p", path1 is <external storage>/X/p and path2 is
        // <external cache dir>/X/p. An empty root drops the X segment.
        String customCacheDir = Constants.SAVE_FILE_ROOT_DIR;
        Context context = Globals.getApplication();
        if (context != null) {
            String packageName = context.getPackageName();
            String path2 = null;
            String path1 = null;
            if (!TextUtils.isEmpty(customCacheDir)) {
                path1 = Environment.getExternalStorageDirectory() + "/"
                        + customCacheDir + "/" + packageName;
                path2 = context.getExternalCacheDir() + "/" + customCacheDir
                        + "/" + packageName;
            } else {
                path1 = Environment.getExternalStorageDirectory() + "/"
                        + packageName;
                path2 = context.getExternalCacheDir() + "/" + packageName;
            }
            // 删除原来缓存的文件夹，降低空间占用
            removeFile(new File(path1));
            removeFile(new File(path2));
            // These three entries sit under the app's private files directory, as opposed to the
            // external paths above.
            removeFile(new File(context.getFilesDir(), CACHENAME));
            removeFile(new File(context.getFilesDir(), CACHENAME + ".dat"));
            removeFile(new File(context.getFilesDir(), PERSIST_CACHE_FOLDER_NAME));
        }
    }

    // 递归删除文件夹下的文件
    private static void removeFile(File file) {
        // Recursion deletes children first, because File.delete only removes empty directories.
        // The boolean results are ignored, so failures leave files behind without notice.
        if (file == null || !file.exists()) {
            return;
        }

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error. The directory delete after it then fails if
            // the directory still has children.
            if (files != null && files.length > 0) {
                int len = files.length;
                for (int i = 0; i < len; i++) {
                    removeFile(files[i]);
                }
            }
            file.delete();
        } else {
            file.delete();
        }
    }
}
