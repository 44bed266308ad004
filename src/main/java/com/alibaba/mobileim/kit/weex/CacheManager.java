/*
 * Keeps a registry of named caches, optionally grouped, and persists that registry as a serialized
 * CacheRecorder in PersistentStore. Every public method that needs the registry reads it lazily on
 * first use. createIfNotExist builds and commits a Cache and records a CacheObject for it, either
 * in the ungrouped map or inside the group's own bounded cache set up by initGroup; loadCache
 * checks the registry, then a soft-reference map of live caches, then Cache.load from storage.
 * CacheObject.onClear, which FIFOCache calls on eviction and on clear, empties the member cache
 * and deletes its local directory, and registry changes from initGroup, createIfNotExist and
 * removeGroup are written only when commit() runs.
 */
package com.alibaba.mobileim.kit.weex;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.mobileim.channel.IMChannel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class CacheManager {
    //有不同冲突策略需求的情况下则需要扩展此字段
    public static final int TYPE_CACHE_LRU = 0;
    /**
     * Type codes read by create; any other code falls back to QuickCache, the same as
     * TYPE_CACHE_QUICK.
     */
    public static final int TYPE_CACHE_FIFO = 1;
    public static final int TYPE_CACHE_QUICK = 2;
    private static final String TAG = "CacheManager";
    /**
     * Turns a key and optional group into the id used both as the mCacheMap key and as the storage
     * name passed to Cache.load.
     */
    @NonNull
    private CacheStrategy mStrategy = new CacheStrategy();
    /**
     * Soft references let the runtime reclaim idle caches under memory pressure; a cleared
     * reference stays in the map and loadCache then reloads that cache from storage.
     */
    @NonNull
    private Map<String, SoftReference<Cache>> mCacheMap = new HashMap<>();

    //第一次初始化，可以从DISK里面读取，尽量减少后期的写文件操作，所以在外面生成好了需要Commit的DATA，然后调用COMMIT函数
    @NonNull
    private CacheRecorder mRecorder = null;

    /**
     * The instance is created on the first call, through the holder class below.
     */
    public static CacheManager getInstance() {
        return SingletonHolder.instance;
    }

    private CacheManager() {

    }

    /**
     * Missing data and the caught stream and class-lookup errors all leave res null, so those
     * cases hand back a fresh empty recorder instead of failing.
     */
    @NonNull
    public synchronized CacheRecorder load() {
        CacheRecorder res = null;
        byte[] data = PersistentStore.getInstance(IMChannel.getApplication()).load("msgcenter_sys", "msgcenter_cache_manager");
        if (data != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                res = (CacheRecorder) ois.readObject();
            } catch (OptionalDataException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (res == null) {
            res = new CacheRecorder();
        }
        return res;
    }

    /**
     * Serializes the whole recorder and writes it under the same store name and key that load
     * reads; if serialization throws nothing is written, and an exception from store is swallowed.
     */
    public void commit() {
        synchronized (CacheManager.this) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            boolean writeResult = true;

            if (mRecorder == null) {
                mRecorder = load();
            }

            synchronized (CacheManager.this) {
                try {
                    ObjectOutputStream oos = new ObjectOutputStream(baos);
                    oos.writeObject(mRecorder);
                } catch (Exception e) {
                    writeResult = false;
                }
            }

            if (writeResult) {
                try {
                    PersistentStore.getInstance(IMChannel.getApplication()).store("msgcenter_sys", "msgcenter_cache_manager", baos.toByteArray());
                } catch (Exception e) {
                }
            }
        }
    }

    //此函数直接读取文件，在使用此函数之前，要确认不会有太频繁的读取操作，如果在UI循环过程中有多次读取操作，应该把结果保存下来回传给UI层。
    @Nullable
    public Cache loadCache(@NonNull String key) {
        return loadCache(key, null);
    }

    /**
     * The key must first be listed in the registry; then the live soft reference is tried, then
     * Cache.load reads it from storage under the same id. If the registry lists it but storage
     * returns nothing, the whole registry is replaced by an empty one and committed, so every
     * other key and group is dropped from it as well.
     */
    @Nullable
    public Cache loadCache(@NonNull String key, String group) {
        Cache res = null;
        String id = mStrategy.calcImplKey(key, group);
        if (mRecorder == null) {
            mRecorder = load();
        }
        synchronized (CacheManager.this) {
            if (isExisted(key, group)) {
                if (mCacheMap.containsKey(id)) {
                    // get() returns null once the runtime has reclaimed the cache, which sends the
                    // lookup on to storage.
                    res = mCacheMap.get(id).get();
                }
                if (res == null) {
                    res = Cache.load(mStrategy.calcImplKey(key, group));

                    if (res != null) {
                        mCacheMap.put(id, new SoftReference<Cache>(res));
                    } else {
                        //有可能已经清除了，需要清空
                        mRecorder = new CacheRecorder();
                        commit();
                    }
                }
            }
        }
        return res;
    }

    /**
     * Passes -1L as expireTime, which create hands only to LRUCache.
     */
    public synchronized void initGroup(@NonNull String groupId, int type, int size) {
        initGroup(groupId, type, size, -1L);
    }

    /**
     * A group already in the registry is left unchanged, so a later call with another type or size
     * has no effect. The group's cache holds its members' CacheObjects; with FIFO and size 2,
     * adding members a, b, c evicts a, whose onClear deletes a's cache data.
     */
    public synchronized void initGroup(@NonNull String groupId, int type, int size, long expireTime) {
        if (mRecorder == null) {
            mRecorder = load();
        }

        if (mRecorder.groupSupport.containsKey(groupId)) {
            return;
        }

        // The group's own cache is named through calcImplSystemKey, apart from the calcImplKey ids
        // given to member caches.
        Cache tc = create(mStrategy.calcImplSystemKey(groupId, "system"), type, size, expireTime);

        tc.commit();
        mCacheMap.put(tc.getUniqueId(), new SoftReference<Cache>(tc));
        mRecorder.groupSupport.put(groupId, tc);
    }


    public void createIfNotExist(@NonNull String key, int type, int size) {
        createIfNotExist(key, null, type, size);
    }

    public void createIfNotExist(String key, String groupId, int type, int size) {
        createIfNotExist(key, groupId, type, size, -1L);
    }

    /**
     * Ungrouped keys are recorded in simpleSupport; a grouped key is recorded only if initGroup
     * already ran for that group, otherwise the cache is still created and committed but isExisted
     * keeps returning false for it.
     */
    public synchronized void createIfNotExist(@NonNull String key, String groupId, int type, int size, long expireTime) {
        if (mRecorder == null) {
            mRecorder = load();
        }

        if (!isExisted(key, groupId)) {
            Cache tc = create(key, groupId, type, size, expireTime);
            tc.commit();
            mCacheMap.put(tc.getUniqueId(), new SoftReference<Cache>(tc));

            CacheObject co = new CacheObject();
            co.group = groupId;
            co.key = key;

            if (groupId != null) {
                if (mRecorder.groupSupport.containsKey(groupId)) {
                    Cache<String, CacheObject> categoryCache = mRecorder.groupSupport.get(groupId);
                    if (categoryCache != null) {
                        categoryCache.put(key, co);
                    }
                }
            } else {
                mRecorder.simpleSupport.put(key, co);
            }
        }
    }

    /**
     * A grouped key counts only while the group's cache returns a non-null entry for it, so a
     * member evicted from that cache no longer exists here; an ungrouped key only has to be
     * present in simpleSupport.
     */
    public synchronized boolean isExisted(@NonNull String key, String groupId) {
        if (mRecorder == null) {
            mRecorder = load();
        }

        if (groupId != null) {
            if (mRecorder.groupSupport.containsKey(groupId)) {
                Cache<String, CacheObject> categoryCache = mRecorder.groupSupport.get(groupId);
                if (categoryCache != null && categoryCache.get(key) != null) {
                    return true;
                }
            }
        } else {
            if (mRecorder.simpleSupport.containsKey(key)) {
                return true;
            }
        }

        return false;
    }

    @NonNull
    private Cache create(@NonNull String key, String group, int type, int size, long expireTime) {
        return create(mStrategy.calcImplKey(key, group), type, size, expireTime);
    }

    /**
     * FIFOCache receives no expireTime and QuickCache neither size nor expireTime.
     */
    @NonNull
    private Cache create(@NonNull String key, int type, int size, long expireTime) {
        if (type == TYPE_CACHE_LRU) {
            return new LRUCache(key, size, expireTime);
        } else if (type == TYPE_CACHE_FIFO) {
            return new FIFOCache(key, size);
        } else if (type == TYPE_CACHE_QUICK) {
            return new QuickCache(key);
        }
        return new QuickCache(key);
    }

    @NonNull
    public String getLocalDir(@NonNull String key) { return getLocalDir(key, null); }

    //获取到指定路径，如果有的话直接返回，如果没有的话，新建，仅用于多路径多文件的文件保存的时候使用，建议没有特殊的使用场景使用此函数
    @NonNull
    public String getLocalDir(@NonNull String key, String group) {
        // The path is DISK_BASE, then the group name or "common" when group is null, then the
        // first six characters of MD5Util's digest string for key; e.g. key "avatar" in group "g"
        // gives DISK_BASE/g/ followed by those six characters. The path is returned whether or not
        // mkdirs succeeds.
        String result = CacheConfig.DISK_BASE;
        if (group == null) {
            result += File.separator + "common" + File.separator + MD5Util.getInstance().getMD5String(key).substring(0, 6);
        } else {
            result += File.separator + group + File.separator +MD5Util.getInstance().getMD5String(key).substring(0, 6);
        }
        File file = new File(result);
        if (!file.exists()) {
            file.mkdirs();
        }
        return result;
    }

    /**
     * Gives callers the same id that mCacheMap and Cache.load use.
     */
    @NonNull
    public String calcUniqueKey(@NonNull String key)  { return calcUniqueKey(key, null); }

    @NonNull
    public String calcUniqueKey(@NonNull String key, String group) {
        return mStrategy.calcImplKey(key, group);
    }

    //该函数，会把之后所有的GROUP里面的所有CACHE全部删除
    public synchronized void removeGroup(@Nullable String group) {
        if (mRecorder == null) {
            mRecorder = load();
        }

        // Clearing the group's cache runs onClear on each member CacheObject where the cache type
        // does so, as FIFOCache does, deleting the member caches; the group itself stays
        // registered, now empty.
        if (mRecorder.groupSupport.containsKey(group)) {
            Cache<String, CacheObject> categoryCache = mRecorder.groupSupport.get(group);
            if (categoryCache != null) {
                categoryCache.clear();
            }
        }
    }

    /**
     * Registry entry naming one member cache by key and group, whose onClear removes that cache's
     * data when the holding cache drops it.
     */
    private static class CacheObject implements Clearable {
        private static final long serialVersionUID = 3154595520262366867L;
        public String key;
        public String group;

        /**
         * Works through loadCache, so it acts only while the registry still lists the key;
         * FIFOCache calls it while the entry is still in its map, so that lookup succeeds. The
         * cache is emptied and committed before its directory is removed.
         */
        @Override
        public void onClear() {
            if (key == null) {
                return;
            }
            CacheManager manager = CacheManager.getInstance();
            Cache item = manager.loadCache(key, group);
            if (item != null) {
                item.clear();
                item.commit();
                File file = new File(manager.getLocalDir(key, group));
                if (file.exists()) {
                    //删除实体
                    deleteRecursively(file);
                }
            }
        }

        /**
         * Children go first because File.delete fails on a non-empty directory; listFiles returns
         * null for a plain file, which ends the recursion.
         */
        private static void deleteRecursively(@NonNull File file) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
            file.delete();
        }
    }

    //单例模式实现
    private static class SingletonHolder {
        /**
         * Initialized when getInstance first touches this holder class, and the JVM's
         * class-initialization locking makes that creation happen only once.
         */
        private static CacheManager instance = new CacheManager();
    }

    /**
     * The persisted registry: groupSupport maps a group id to its cache of member CacheObjects,
     * and simpleSupport maps ungrouped keys to theirs. version is static, so it is not part of the
     * serialized form.
     */
    private static class CacheRecorder implements Serializable {
        private static final long serialVersionUID = 7230629563435315240L;

        public static int version = 1;
        public int id = 0;
        @NonNull
        public Map<String, Cache<String, CacheObject>> groupSupport = new HashMap<>();
        @NonNull
        public Map<String, CacheObject> simpleSupport = new HashMap<>();
        public String ext;

        public CacheRecorder() {
        }
    }
}
