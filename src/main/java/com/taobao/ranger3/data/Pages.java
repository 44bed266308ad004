/*
 * Keeps the page configurations, keyed by URL, together with a host-to-path prefix index and
 * update bookkeeping, and stores all of it as JSON in the "pages" cache file. tryUpdate is the
 * entry point. Its first call starts asyncLoad on a background worker, and when the load finishes
 * it marks the state loaded and calls tryUpdate again. Later calls made after criticalLock request
 * the deploy endpoint when the token, expiry, app version or user has changed. update applies a
 * successful response on a background thread: it merges pages, prunes stale ones, rebuilds indexes
 * and saves. Push data that arrives before any data is loaded is queued in accsCache and replayed
 * after a load or update.
 */
package com.taobao.ranger3.data;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.ranger.RangerEnv;
import com.taobao.ranger.util.BackgroundWorker;
import com.taobao.ranger.util.IOUtils;
import com.taobao.ranger.util.RangerConfig;
import com.taobao.ranger.util.TestUtils;
import com.taobao.ranger3.Ranger;
import com.taobao.ranger3.RangerCache;
import com.taobao.ranger3.biz.DeployData;
import com.taobao.ranger3.biz.DeployRequest;
import com.taobao.ranger3.biz.DeployResponse;
import com.taobao.ranger3.biz.IDataObject;
import com.taobao.ranger3.manager.OrangePatchManager;
import com.taobao.ranger3.manager.UpdateManager;
import com.taobao.ranger3.util.Mtop;
import com.taobao.ranger3.util.RangerLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 页面Page列表, 实现线程隔离和存取逻辑
 */
public class Pages implements IDataObject
{
    /**
     * Static, so it guards the single cache file for every instance. save waits up to 100 ms for
     * the write lock and asyncLoad up to 200 ms for the read lock; both give up with a log instead
     * of blocking.
     */
    private static final ReentrantReadWriteLock LOCK = new ReentrantReadWriteLock();

    /**
     * Load state. It stays NEW until the first tryUpdate starts asyncLoad, is LOADING while that
     * runs, and becomes LOADED when it ends, whether or not a cache was found. clear() returns it
     * to NEW.
     */
    private static final int STATUS_NEW       = 0;
    private static final int STATUS_LOADING   = 1;
    private static final int STATUS_LOADED    = 2;

    /**
     * Back-off added to the current clock after an empty or failed deploy response.
     */
    private static final int RETRY_CRITICAL_TIME  = 300000; // 5分钟
    /**
     * Pause after a request is issued, and the amount update adds to updateTime. The debug value
     * lets updates repeat every second.
     */
    private static final int REENTER_CRITICAL_TIME_DEBUG = 1000; // 1秒
    private static final int REENTER_CRITICAL_TIME = 60000; // 60秒

    /**
     * One day in ms; stamp adds it before truncating to midnight.
     */
    public static final long TIME_SPAN = 86400000L;
    public ConcurrentHashMap<String, Page> pages = new ConcurrentHashMap<>();
    /**
     * URI authority to a sorted set of paths, each ending in "/". Only pages with a pathExp are
     * listed; updatePathIndex rebuilds it from pages.
     */
    public ConcurrentHashMap<String, Set<String>> paths = new ConcurrentHashMap<>();

    public long updateTime = 0L;
    /**
     * Integer.MAX_VALUE ms is only about 24.8 days after the epoch, so a fresh or cleared object
     * counts as expired on any current clock.
     */
    public long expireTime = Integer.MAX_VALUE;
    /**
     * A value lower than RangerConfig.getUpdateToken() forces a deploy request.
     */
    public long updateToken = 0L;
    public long orangePushToken = 0L;
    public String userId = "";
    /**
     * 前置实验追踪表
     */
    public ConcurrentHashMap<Long, Long> experExpireTime = new ConcurrentHashMap<>();
    public String appVersion; // 当前app版本

    private int status = STATUS_NEW;
    /**
     * Earliest clock time in ms at which tryUpdate does anything; 0 means the next call acts.
     */
    private long criticalLock = 0;
    /**
     * Raw push payloads (byte arrays) received before onDataLoaded, replayed by
     * checkNeedUpdateAccsData.
     */
    private ArrayList<Object> accsCache;

    /**
     * Set once the cache has loaded with pages or a deploy update has been applied; it decides
     * whether push data is queued or handled at once.
     */
    private boolean onDataLoaded = false;

    /**
     * Example: at 10:30 on day D, adding a day gives 10:30 on D+1, truncation gives 00:00 on D+1,
     * and then the configured offset is added.
     */
    public void stamp() {
        updateTime = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(updateTime + TIME_SPAN));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        expireTime = c.getTimeInMillis() + RangerConfig.dailyExpireOffset();
        RangerLog.iToast("已完成本地实验更新");
    }

    /**
     * Returns true only when this call issued a deploy request; otherwise it may start the cache
     * load or do nothing.
     */
    public boolean tryUpdate(long time)
    {
        /**
         * 更新时机，按优先级排序如下：
         * 1.如果在控制时间内，不管
         * 2.首次调用时先异步加载本地缓存
         * 3.如果正在加载，不管
         * 4.如果自动更新开关关闭，不更新
         * 5.update token变化、缓存过期、app版本或用户变化时，请求deploy接口更新
         */
        boolean result = false;
        // Before criticalLock, every branch is skipped and false is returned.
        if (time >= criticalLock) {
            // 判断是否需要加载本地缓存
            if (status == STATUS_NEW) {
                // The status is set before the load starts, so calls during the load fall into the
                // LOADING branch. The load's completion calls tryUpdate again to reach the update
                // checks.
                status = STATUS_LOADING;
                asyncLoad();
                // 是否正在加载状态
            } else if (status == STATUS_LOADING) {
                // nothing to do
            } else if (!RangerConfig.getEnableAutoUpdate()) { // 全局更新开关是否打开
                RangerLog.w("自动更新禁用,不更新前置实验"); // disabled
            } else {
                // 判断是否需要orange强制更新
                OrangePatchManager.tryOrangeUpdate(time, orangePushToken);
                String cUserId = RangerEnv.getCompat().getUserId();
                // A null user becomes "", matching how update stores userId, so a logged-out user
                // does not trigger a request every time.
                if (cUserId == null) cUserId = "";
                // Any single condition is enough. For example, a never-stamped expireTime of
                // Integer.MAX_VALUE is below the current time.
                if (updateToken < RangerConfig.getUpdateToken()
                        || time > expireTime
                        || !TextUtils.equals(this.appVersion, RangerEnv.getAppVersion())
                        || !TextUtils.equals(this.userId, cUserId)) {
                    RangerLog.wToast("缓存已失效，开始请求deploy接口...");
                    result = true;
                    final DeployRequest req = new DeployRequest();
                    if (RangerEnv.IGNORE_LIMIT_RULE) { // 规避限流配置
                        req.config = "debug";
                    }
                    if (!TextUtils.isEmpty(RangerConfig.requestDebugString)) {
                        // A non-empty requestDebugString replaces the "debug" config set just
                        // above.
                        req.config = RangerConfig.requestDebugString;
                    }
                    // Set before the asynchronous request, so calls while it is in flight are
                    // ignored for 1 s or 60 s. onError extends the wait to 5 minutes.
                    if (RangerEnv.DEBUG) { // 调试模式下1秒热更新
                        criticalLock = time + REENTER_CRITICAL_TIME_DEBUG;
                    } else {
                        criticalLock = time + REENTER_CRITICAL_TIME;
                    }
                    Mtop.start(req, DeployResponse.class, new Mtop.Listener<DeployResponse>() {
                        @Override
                        public void onSuccess() {
                            // A response with no data, or an empty page list, is reported to
                            // monitoring and handled as an error, so the local pages stay
                            // unchanged.
                            if (data.getData() != null && data.getData().pages != null && !data.getData().pages.isEmpty()) {
                                // 执行线程隔离行为
                                BackgroundWorker.Put(new BackgroundWorker.SimpleWork("update pages") {
                                    @Override
                                    public Object run() throws Exception {
                                        update(data.getData().pages);
                                        checkNeedUpdateAccsData();
                                        new UpdateManager().checkNeedUpdateExpers(data.getData());
                                        updateToken = RangerConfig.getUpdateToken();
                                        return null;
                                    }
                                });
                            } else {
                                Mtop.monitor("ranger_depoly_empty", req.config == null ? "" : req.config);
                                onError();
                            }
                        }

                        @Override
                        public void onError() {
                            // Uses the current clock rather than the time passed in, so the
                            // 5-minute wait counts from the failure.
                            criticalLock = System.currentTimeMillis() + RETRY_CRITICAL_TIME;
                            RangerLog.eToast("更新前置实验失败:\n%s", response.getRetMsg());
                        }
                    });
                }
            }
        }
        return result;
    }

    /**
     * 用deploy接口返回的数据更新本地页面配置并保存
     *
     * @param deployDatas data object
     */
    private void update(List<DeployData> deployDatas)
    {
        TestUtils.assertBackgroundThread();

        if (deployDatas != null)
        {
            RangerLog.d("获取前置实验成功, 开始更新本地实验（" + deployDatas.size() + "）...");
            // Every page in this response is stamped with this value, so a page still holding an
            // older updateTime was missing from the response.
            updateTime = System.currentTimeMillis() + (RangerEnv.DEBUG ? REENTER_CRITICAL_TIME_DEBUG : REENTER_CRITICAL_TIME);
            List<Page> pages = new ArrayList<>(deployDatas.size());
            for(DeployData deployData : deployDatas)
            {
                Page page = Page.create(deployData);
                if (page != null)
                {
                    pages.add(page);
                }
            }

            for(Page page : pages)
            {
                Page currentPage = this.pages.get(page.url);
                if (currentPage == null)
                {
                    this.pages.put(page.url, page);
                    currentPage = page;
                    RangerLog.d("新增页面配置 - %s[%s]", currentPage.pageName, currentPage.pageId);
                }
                else
                {
                    currentPage.cloneFrom(page);
                    RangerLog.d("更新已有页面配置 - %s[%s]", currentPage.pageName, currentPage.pageId);
                }
                // Clears the path index, which stays empty until refreshIndex rebuilds it at the
                // end.
                paths.clear();
                currentPage.updateTime = updateTime;
            }

            // 遍历下updateTime, 如果比本次updateTime小，说明expire了
            for (Page page : this.pages.values())
            {
                // Removing entries while iterating values() is allowed for ConcurrentHashMap.
                // Stale pages with a gray experiment are kept and re-stamped but lose router,
                // detail and path experiments; all other stale pages are deleted.
                if (page.updateTime < updateTime)
                {
                    if (page.grayExp != null) { // 保留灰度实验，清空其他实验
                        page.updateTime = updateTime;
                        RangerLog.d("更新已有页面配置(灰度) - %s[%s]", page.pageName, page.pageId);
                        page.routerExp = null;
                        // routerExps is cleared while holding the page's routerExpsMonitor.
                        synchronized (page.routerExpsMonitor) {
                            page.routerExps.clear();
                        }
                        page.detail = null;
                        page.pathExp = null;
                    } else {
                        this.pages.remove(page.url);
                        RangerLog.d("删除已有页面配置 - %s[%s]", page.pageName, page.pageId);
                    }
                }
            }
            appVersion = RangerEnv.getAppVersion();
            // Must follow the merge and pruning so the path index reflects the final pathExp
            // values.
            refreshIndex();
            onDataLoaded = true;
            userId = RangerEnv.getCompat().getUserId();
            if (userId == null) userId = "";
            // Saves the whole object, including the new userId, appVersion and updateToken, so the
            // next asyncLoad restores them.
            save();
            updateToken = RangerConfig.getUpdateToken();
            RangerLog.i("已更新前置实验！");
        }
    }

    /**
     * Synchronized with addPathIndex and getByPrefix so a lookup never sees a half-rebuilt index.
     */
    public synchronized void updatePathIndex() {
        paths.clear();
        for (Page page : pages.values())
            addPathIndex(page);
    }

    /**
     * A null path becomes "/", and a trailing "/" is appended, so "/shop" is indexed as "/shop/"
     * and cannot prefix-match "/shopping".
     */
    public synchronized void addPathIndex(Page page)
    {
        if (page.pathExp != null) {
            Uri uri = Ranger.parseUrl(page.url);
            String host = uri.getAuthority();
            String path = uri.getPath();
            if (path == null) path = "/";
            if (!path.endsWith("/"))
                path += "/";
            Set<String> pathList = paths.get(host);
            if(pathList == null) {
                // TreeSet keeps paths in lexicographic order, which sets the match order in
                // getByPrefix.
                paths.put(host, (pathList = new TreeSet<String>()));
            }
            pathList.add(path);
        }
    }

    public Page get(String url) {
        Page r = pages.get(url);
        return r == null ? null : r;
    }

    /**
     * Returns the page of the first indexed path in sorted order that prefixes path. Example: with
     * "/a/" and "/a/b/" indexed, a lookup of "/a/b/c" tries "/a/" first and returns it if pages
     * holds host + "/a/". Null or empty path gives null, and a null host is looked up as "".
     */
    public synchronized Page getByPrefix(String host, String path)
    {
        if (path == null || path.length() == 0)
            return null;

        if (host == null) host = "";
        Set<String> pathList = paths.get(host);
        if (pathList == null || pathList.size() == 0)
            return null;
        Page p = null;
        List<String> toRemove = new ArrayList<>();
        for(String _path : pathList)
        {
            if (path.startsWith(_path))
            {
                // Index entries whose key no longer maps to a page are collected and pruned below,
                // and the search continues.
                p = pages.get(host + _path);// router as path target
                if (p == null)
                    toRemove.add(_path);
                else
                    break;
            }
        }
        pathList.removeAll(toRemove);
        return p;
    }

    /**
     * Serializes this object with fastjson into the cache file. It must run on a background
     * thread. If the write lock is not free within 100 ms, the save is skipped and only logged.
     */
    public void save()
    {
        try {
            if (!LOCK.writeLock().tryLock(100, TimeUnit.MILLISECONDS)) {
                RangerLog.e("获取写锁失败，保存配置失败");
                return;
            }
            try {
                TestUtils.assertBackgroundThread();
                File f = RangerCache.getFile("pages");
                IOUtils.writeAllText(f, JSON.toJSONString(this));
                RangerLog.d("缓存写入文件:" + f.getCanonicalPath());
            } catch (IOException e) {
                Mtop.monitorException("save", "", e);
            } finally {
                LOCK.writeLock().unlock();
            }
        }catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // region 数据更新相关
    private void asyncLoad()
    {
        BackgroundWorker.Put(new BackgroundWorker.SimpleWork("load cache file") {
            @Override
            public Object run() throws Exception {
                Pages pages = null;
                if (!LOCK.readLock().tryLock(200, TimeUnit.MILLISECONDS)) {
                    RangerLog.e("获取读锁失败，读取配置失败");
                    return pages;
                }
                try {
                    File f = RangerCache.getFile("pages");
                    if (!f.exists())
                    {
                        RangerLog.w("缓存文件为空！");
                        return null;
                    }
                    String s = IOUtils.readAllText(f);
                    pages = JSON.parseObject(s, Pages.class);
                    if (null == pages || pages.pages == null || pages.pages.size() == 0) {
                        RangerLog.w("缓存文件为空！");
                        return null;
                    }
                    // The JSON may lack paths. An empty map keeps the putAll below from getting
                    // null.
                    if (pages.paths == null) pages.paths = new ConcurrentHashMap<>();
                } catch (Throwable t) {
                    RangerLog.e(IOUtils.getStacktrace(t));
                    Mtop.monitorException("asyncLoad", "", t);
                    pages = null;
                } finally {
                    LOCK.readLock().unlock();
                }
                return pages;
            }

            @Override
            public void onSuccess(Object result) {
                if (result instanceof Pages)
                {
                    // The pages and paths maps are refilled in place, so existing references to
                    // them stay valid. experExpireTime, by contrast, is replaced with the loaded
                    // map, or a new one if absent.
                    Pages pages = (Pages) result;
                    // 更新本地缓存
                    Pages.this.pages.clear();
                    Pages.this.pages.putAll(pages.pages);
                    Pages.this.paths.clear();
                    Pages.this.paths.putAll(pages.paths);
                    Pages.this.updateTime = pages.updateTime;
                    Pages.this.expireTime = pages.expireTime;
                    Pages.this.updateToken = pages.updateToken;
                    Pages.this.orangePushToken = pages.orangePushToken;
                    Pages.this.appVersion = pages.appVersion;
                    Pages.this.experExpireTime = pages.experExpireTime;
                    Pages.this.userId = pages.userId;
                    if (Pages.this.experExpireTime == null) {
                        Pages.this.experExpireTime = new ConcurrentHashMap<>();
                    }
                    onDataLoaded = true;
                    RangerLog.iToast("缓存加载成功！");
                    checkNeedUpdateAccsData(); // 本地数据加载完成后，寻找是否有accs数据
                }
                // Reached even when no cache was found, so a normal completion never leaves the
                // state at LOADING.
                status = STATUS_LOADED;
                tryUpdate(System.currentTimeMillis());
            }

            @Override
            public boolean onException(Throwable ex)
            {
                status = STATUS_LOADED;
                tryUpdate(System.currentTimeMillis());
                return false;
            }
        });
    }

    /**
     * Linear scan returning the first page with that pageId. An empty id returns null.
     */
    private Page findByPageId(String pageId)
    {
        if (!TextUtils.isEmpty(pageId)) {
            for (Page p : pages.values()) {
                if (p != null && TextUtils.equals(pageId, p.pageId))
                    return p;
            }
        }
        return null;
    }

    /**
     * 使id匹配的实验失效
     *
     * @param expId 实验id
     */
    @Deprecated
    private void updateExper(boolean needSave, String expId)
    {
        if (!TextUtils.isEmpty(expId)) {
            Exper exper = null;
            String type = "";
            for (Page p : pages.values()) {
                if (p == null) continue;
                if (p.detail != null && p.detail.exp != null && expId.equals(p.detail.exp.expId)) { // ab test
                    exper = p.detail.exp;
                    p.detail = null;
                    type = "ABTest";
                    p.resetExpireTime();
                    break;
                } else if (p.routerExp != null && p.routerExp.exp != null && expId.equals(p.routerExp.exp.expId)) { // router
                    exper = p.routerExp.exp;
                    type = "流量枢纽";
                    p.routerExp = null;
                    break;
                } else if (p.grayExp != null && p.grayExp.exp != null && expId.equals(p.grayExp.exp.expId)) { // gray
                    exper = p.grayExp.exp;
                    type = "灰度";
                    p.grayExp = null;
                    break;
                } else if (p.pathExp != null && p.pathExp.exp != null && expId.equals(p.pathExp.exp.expId)) {
                    exper = p.pathExp.exp;
                    type = "路径枢纽";
                    p.pathExp = null;
                    break;
                }
            }
            if (exper == null) {
                RangerLog.wToast("未找到匹配的实验！");
            } else {
                if (needSave) save();
                RangerLog.iToast("Ranger 已失效(%s)实验成功 - %s[%s]", type, exper.name, exper.expId);
            }
        } else {
            RangerLog.w("实验id为空！");
        }
    }

    /**
     * 对指定页面和实验的更新操作
     *
     * @param pageId Ranger对应的页面id
     * @param expId  实验id
     */
    @Deprecated
    public void update(boolean needSave, String pageId, String expId)
    {
        RangerLog.d("开始update操作, pageId=" + pageId + ", expId=" + expId);
        Page page = findByPageId(pageId);
        if (page != null) {
            // 手动触发更新页面更新时间
            page.offline = false;
            if (page.detail == null || page.detail.exp == null || page.detail.exp.expId == null) {
                page.updateTime = System.currentTimeMillis();
                page.resetExpireTime();
            }
            RangerLog.iToast("页面[%s]前置配置已更新", pageId);
        }
        updateExper(needSave, expId);
    }
    // ~ endregion

    public void clear()
    {
        pages.clear();
        updateTime = 0L;
        expireTime = Integer.MAX_VALUE;
        status = STATUS_NEW;
        experExpireTime = new ConcurrentHashMap<>();
    }

    /**
     * 触发更新缓存
     */
    public void expire() {
        // Both zeros make the next tryUpdate, once the cache has loaded, pass the wait and the
        // expiry check and request the deploy endpoint.
        expireTime = 0L;
        criticalLock = 0L;
    }

    /**
     * 检查是否有缓存的accs数据等待处理
     */
    private void checkNeedUpdateAccsData() {
        if (accsCache != null && accsCache.size() != 0 && pages.size() != 0) {
            RangerLog.d("开始处理accs数据...");
            BackgroundWorker.Put(new BackgroundWorker.SimpleWork("handleAccsData") {
                @Override
                public Object run() throws Exception {
                    if (accsCache != null && accsCache.size() > 0) {
                        for(final Object bytes : accsCache) {
                            try {
                                OperationData op = JSON.parseObject((byte[]) bytes, OperationData.class);
                                handleAccsData(true, op);
                            } catch (Throwable e) {
                                RangerLog.eToast("Accs 数据解析失败!");
                                Mtop.monitorException("checkNeedUpdateAccsData", "", e);
                            }
                        }
                        accsCache.clear();
                    }
                    return null;
                }
            });
        }
    }

    /**
     * 接收到accs数据，进行操作
     *
     * @param dataId 传递数据的dataId
     * @param bytes  传递
     */
    public void tryUpdateAccsData(String dataId, final byte[] bytes) {
        if (!onDataLoaded) {
            if (accsCache == null) {
                accsCache = new ArrayList<>(4);
            }
            accsCache.add(bytes);
            RangerLog.w("Ranger未完成初始化，已经dataId[%s]缓存!", dataId);
        } else {
            BackgroundWorker.Put(new BackgroundWorker.SimpleWork("handleAccsData") {
                @Override
                public Object run() throws Exception {
                    try {
                        OperationData op = JSON.parseObject(bytes, OperationData.class);
                        handleAccsData(true, op);
                    } catch (Throwable e) {
                        RangerLog.eToast("Accs 数据解析失败!");
                        Mtop.monitorException("tryUpdateAccsData", "", e);
                    }
                    return null;
                }
            });
        }
    }

    private void handleAccsData(boolean needSave, OperationData op) {
        // Wraps the single operation in a one-element list for UpdateManager.handlePatch.
        new UpdateManager().handlePatch(Collections.singletonList(op));
    }

    /**
     * Records the current patch token and zeros OrangePatchManager.orangeExpiredTime.
     */
    public void updatePatchToken() {
        this.orangePushToken = RangerConfig.getPatchToken();
        OrangePatchManager.orangeExpiredTime = 0L;
    }

    /**
     * Never returns null: a missing map is replaced by an empty one that is stored back.
     */
    public Map<Long, Long> _getExperTrackExpireTime() {
        ConcurrentHashMap<Long, Long> expers = this.experExpireTime;
        if (expers == null) {
            expers = new ConcurrentHashMap<>();
            this.experExpireTime = expers;
        }
        return expers;
    }

    /**
     * Rebuilds each page's own index first, then the path index. Any Throwable is reported and
     * swallowed, so update continues to save.
     */
    public void refreshIndex() {
        try {
            if (pages != null) {
                for (Page page : pages.values()) {
                    if (page != null) {
                        page.refreshIndex();
                    }
                }
            }
            updatePathIndex();
        } catch (Throwable t) {
            Mtop.monitorException("Pages.refreshIndex", "", t);
            RangerLog.e(IOUtils.getStacktrace(t));
        }
    }
}
