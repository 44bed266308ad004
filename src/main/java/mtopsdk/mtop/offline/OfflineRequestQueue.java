/*
 * Keeps offline requests for the current user in a file cache, and keeps a bounded in-memory queue
 * of their cache keys, "userId&requestId", in ascending requestId order. The constructor builds
 * the cache, then calls userStatusChanged, which picks the user (blank becomes "anonymous") and
 * reloads that user's keys from the file cache. addRequest serializes a request under the next key
 * and enqueues that key only if the store succeeded. getRequest polls keys until one matches the
 * current user, then deserializes that request and deletes its file entry. userStatusChanged and
 * addRequest share userId, requestId and queue under the instance lock.
 */
package mtopsdk.mtop.offline;

import anetwork.network.offline.OfflineRequestCache;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.xstate.XState;

/**
 * 离线请求执行队列
 * 由于离线请求存储在文件缓存中
 * 为加快查询和存储效率，需要将请求的执行顺序存储在内存中
 *
 * 故需要维护一个Key的队列来快速获取请求
 */
 class OfflineRequestQueue {

    private static final String TAG = "mtopsdk.OfflineRequestQueue";

    /**
     * Holds keys only; the capacity of MAX_COUNT makes offer return false at 50 entries, which is
     * what stops loading in initQueueFromCache.
     */
    private BlockingQueue<String> queue;

    /**
     * Key prefix used when XState reports no user id, so all guest requests share one set of keys.
     */
    private static final String anonymousUser = "anonymous";

    // 执行队列最大支持 50 个请求
    private static final int MAX_COUNT = 50;

    // offline requestId:单调递增
    private int requestId = -1;

    // 指定一个用户名标识，以区分不同的用户(包含游客)
    private String userId;

    /**
     * Entries here are keyed exactly like the queue entries, and their values are the bytes of a
     * serialized OfflineRequest.
     */
    private OfflineRequestCache cache;

    public OfflineRequestQueue() {
        queue = new LinkedBlockingQueue<String>(MAX_COUNT);
        cache = new OfflineRequestCache(SDKConfig.getInstance().getGlobalContext(), SDKConfig.getInstance().getGlobalSaveFileRootDir());

        // Must run after cache is assigned, because the reload reads cache.getAllKey().
        userStatusChanged();
    }

    /**
     * 用户状态发生变化时，需要从文件存储中初始化当前用户的队列
     */
    public synchronized void userStatusChanged(){
        String newUser = XState.getUserId();
        // 如果用户ID为空，则取游客的存储
        if (StringUtils.isBlank(newUser)) newUser = anonymousUser;
        // userId changes only when the user differs, but the queue is rebuilt from file on every
        // call.
        if (!newUser.equals(userId)){
            userId = newUser;
        }
        // 从文件缓存中初始化队列
        initQueueFromCache();
    }

    /**
     * 从文件加载存储，初始化内存中的执行队列
     */
    private void initQueueFromCache() {
        // 先将队列清空
        queue.clear();
        // Returns the keys of every user; getRequestId drops the ones that belong to other users.
        String[] allKeys = cache.getAllKey();
        if(null == allKeys || allKeys.length == 0){
            // 当前没有任何请求，拿第一个ID
            requestId = 0;
            return;
        }
        // 将缓存中的key 按 requestId 升序加入到队列中
        TreeMap<Integer, String> cacheKeyMap = new TreeMap<Integer, String>();
        for (int i=0; i<allKeys.length; ++i){
            int id = getRequestId(allKeys[i]);
            // Every id of the current user is collected; at most MAX_COUNT of the oldest enter
            // the queue, the rest stay on file.
            if (id >= 0) cacheKeyMap.put(id, allKeys[i]);
        }
        for (Iterator<Integer> itr = cacheKeyMap.keySet().iterator();itr.hasNext();){
            Integer key = itr.next();
            // TreeMap iterates keys in ascending order, so cached ids 3, 7 and 12 enter the queue
            // as 3, 7, 12, and requestId then becomes 13.
            if (!queue.offer(cacheKeyMap.get(key))) break;
        }
        // 当前用户没有缓存的请求时，从第一个ID开始
        requestId = cacheKeyMap.isEmpty() ? 0 : cacheKeyMap.lastKey() + 1;

        TBSdkLog.d(TAG, "[initQueueFromCache] Queue size:" + queue.size() + " requestId:" + requestId);
    }

    /**
     * 从离线请求的key 'userId&requestId'中解析requestId
     */
    private int getRequestId(final String key){
        int id = -1;
        String[] split = key.split("&");
        // With userId "alice", the key "alice&12" gives 12, while "bob&3", "alice" and "alice&x"
        // all give -1, which callers treat as not this user's.
        if (split.length == 2 && split[0].equals(userId)) {
            try {
                id = Integer.parseInt(split[1]);
            }catch (NumberFormatException e){
                // nothing
            }
        }
        return id;
    }

    /**
     * 生成当前请求的存储Key
     */
    private String genCacheKey(){return String.format("%s&%d", userId, requestId);}

    /**
     * 添加离线请求
     * 如果已经缓存了 MAX_COUNT 个请求，则拒绝接受新的，直到有请求被执行
     */
    public boolean addRequest(final MtopProxy mtopProxy){
        boolean result = false;
        // 如果请求为空则不需要入队
        if (mtopProxy == null) return result;
        synchronized (this) {
            // 如果当前队列容量已经满了,则丢弃
            if (queue.size() >= MAX_COUNT) {
                // 说明无法继续插入
                TBSdkLog.d(TAG, "[addRequest] Queue size exceed limit.");
            } else {
                // The key is built before the increment, and requestId advances only after a
                // successful store, so a failed put reuses the same id next time.
                String cacheKey = genCacheKey();
                result = putCachedRequest(new OfflineRequest(mtopProxy), genCacheKey());
                if (result) {
                    // add throws when the queue is full; the size check above, made under the same
                    // lock, keeps that from happening.
                    queue.add(cacheKey);
                    result = true;
                    ++requestId;
                } else {
                    // offline request存储失败
                    OfflineRequestStatistic.getInstance().onOpEnqueueFailCount();
                }

                TBSdkLog.d(TAG, "[addRequest] result:" + result + " cache key:" + cacheKey + " Queue size:" + queue.size());
            }
        }

        return result;
    }

    /**
     * 获取请求
     */
    public MtopProxy getRequest() {
        // 每次只取第一个
        String cacheKey = null;
        MtopProxy mtopProxy = null;
        do {
            // Keys of other users are dropped from the queue here, but their file entries stay and
            // come back on the next userStatusChanged.
            cacheKey = queue.poll();
            if (cacheKey == null) return mtopProxy;
            // 只取当前用户下的请求，可防止出现一次请求在两次先后的用户登录态下执行的情况
        }while (!cacheKey.startsWith(userId));

        TBSdkLog.d(TAG, "[getRequest] Cache key:" + cacheKey + " Queue size:" + queue.size());

        // Null when the file entry is missing or cannot be read; the key is already consumed, so
        // the caller gets null.
        OfflineRequest offlineRequest = getCachedRequest(cacheKey);
        if (offlineRequest != null) {
            mtopProxy = offlineRequest.getMtopProxy();
            // 从缓存中移除
            cache.remove(cacheKey);
        }
        return mtopProxy;
    }

    /**
     * 当前队列是否为空
     */
    public boolean isEmpty(){return queue.isEmpty();}

    private boolean putCachedRequest(final OfflineRequest offlineRequest, final String cacheKey) {
        boolean result = false;
        if (offlineRequest != null) {
            // A null serialization yields false, which addRequest counts as an enqueue failure.
            byte[] cacheData = OfflineRequest.toByteArray(offlineRequest);
            if (cacheData != null) {
                result = cache.put(cacheKey, cacheData);
            }

        }
        return result;
    }

    private OfflineRequest getCachedRequest(final String key) {
        OfflineRequest result = null;
        if (!StringUtils.isBlank(key)) {
            byte[] cachedata = cache.get(key);
            if (cachedata == null) {
                if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.ErrorEnable)) {
                    TBSdkLog.e(TAG, "[get] cached offline request is null; cacheKey=" + key);
                }
            } else {
                result = OfflineRequest.fromByteArray(cachedata);
            }
        }
        return result;
    }
}
