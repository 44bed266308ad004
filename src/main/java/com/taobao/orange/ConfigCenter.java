/*
 * Keeps remote key-value configuration, grouped by namespace, in a local cache and refreshes it
 * from the network. After init, a background task loads the stored index and configs, fetches a
 * new index, and then fetches configs for the index's high-level namespaces. Each later getConfig
 * or getConfigs call returns the cached value at once and queues a refresh for that namespace. A
 * namespace is downloaded only when the index lists a higher version than the cached copy, and a
 * loading set plus an index flag stop the same download from running twice at once. Failed
 * downloads are counted per key and retried when the app comes back to the foreground, within a
 * limit.
 */
package com.taobao.orange;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.orange.aidl.ParcelableConfigListener;
import com.taobao.orange.cache.ConfigCache;
import com.taobao.orange.cache.IndexCache;
import com.taobao.orange.model.ConfigDO;
import com.taobao.orange.model.IndexDO;
import com.taobao.orange.model.NameSpaceDO;
import com.taobao.orange.request.CdnConfigResourceRequest;
import com.taobao.orange.request.ConfigRequest;
import com.taobao.orange.request.IndexRequest;
import com.taobao.orange.request.ORequest;
import com.taobao.orange.util.OLog;
import com.taobao.orange.util.StringUtil;
import com.taobao.orange.xcmd.ConfigXcmdListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.xcommand.XcmdEventMgr;

public class ConfigCenter {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile ConfigCenter mInstance;
    /**
     * Set by the first init call. Until then getConfig returns the default, getConfigs returns
     * null and enterForeground skips retries.
     */
    private boolean mIsInit = false;
    //namespace.listener map
    private Map<String, ParcelableConfigListener> mListeners = new ConcurrentHashMap<>();
    /**
     * Holds the config prefix plus the namespace name for each download in progress. It is backed
     * by a ConcurrentHashMap so isLoading can read it without taking the lock.
     */
    private Set<String> mConfigLoadingSet = Collections.newSetFromMap(
            new ConcurrentHashMap<String, Boolean>());
    //统计连接失败次数，若超过20次，则不再自动重试
    private Map<String, Integer> mFailRequests = new ConcurrentHashMap<>();
    /**
     * Lets only one loadIndex run at a time. It is cleared in loadIndex's finally block even when
     * the request throws.
     */
    private volatile boolean mIsIndexLoading = false;
    private IndexCache mIndexCache = new IndexCache();
    private ConfigCache mConfigCache = new ConfigCache();


    public static ConfigCenter getInstance() {
        if (mInstance == null) {
            synchronized (ConfigCenter.class) {
                if (mInstance == null) {
                    mInstance = new ConfigCenter();
                }
            }
        }
        return mInstance;
    }

    /**
     * init
     * only invoke first time
     *
     * @param context
     */
    public void init(Context context) {
        if (context == null) {
            OLog.e("ConfigCenter", "context null");
        }
        OLog.i("ConfigCenter", null, "init", mIsInit);
        // Only the first call stores the context and starts initialize; later calls only log.
        if (!mIsInit) {  //only invoke one time
            GlobalOrange.setContext(context);
            mIsInit = true;
            initialize();
        }
    }

    public void registerListener(String[] groupNames, ParcelableConfigListener listener) {
        // A null array or null listener does nothing. Each name then goes through the
        // single-namespace overload, which drops empty names.
        if (groupNames != null && listener != null) {
            for (String ns : groupNames) {
                OLog.i("ConfigCenter", "registerListener", "namespace", ns, "listener", listener);
                registerListener(ns, listener);
            }
        }
    }

    public void unregisterListener(String groupNames[]) {
        if (groupNames != null) {
            for (String ns : groupNames) {
                OLog.i("ConfigCenter", "registerListener", "namespace", ns);
                unregisterListener(ns);
            }
        }
    }

    /**
     * get config
     *
     * @param groupName
     * @param key
     * @param defaultVal if not found,return it
     * @return
     */
    public String getConfig(String groupName, String key, String defaultVal) {
        if (!mIsInit) {
            OLog.e("ConfigCenter", "getConfig not init,return default");
            return defaultVal;  //not init return default value
        }
        // A key missing from the cache yields null, so the caller's default is returned instead.
        String value = mConfigCache.getConfig(groupName, key);
        if (value == null) {
            OLog.i("ConfigCenter", "getConfig value null", "groupName", groupName, "key", key, "default", defaultVal);
            value = defaultVal;
        } else {
            OLog.i("ConfigCenter", "getConfig", "groupName", groupName, "key", key, "value", value);
        }
        // The refresh is queued whether or not a value was found, so a missing key may be present
        // on a later call; the value returned now is the one cached before this call.
        loadConfig(groupName);  //trigger async update of the config
        return value;
    }

    /**
     * get all config
     *
     * @param groupName
     * @return
     */
    public Map<String, String> getConfigs(String groupName) {
        Map<String, String> value;
        if (!mIsInit) {
            OLog.e("ConfigCenter", "getConfig not init,return null");
            return null;
        }
        // This can be null when the namespace has no cached config yet; the refresh below still
        // runs.
        value = mConfigCache.getConfig(groupName);
        if (value == null) {
            OLog.i("ConfigCenter", "getConfigs null", "groupName", groupName);
        } else {
            OLog.i("ConfigCenter", "getConfigs", "groupName", groupName, "config", value.toString());
        }
        loadConfig(groupName);  //trigger async update of the config
        return value;
    }

    /**
     * switch to foreground and retry failed requests
     */
    public void enterForeground() {
        OLog.i("ConfigCenter", "enterForeground");
        // The background flag is updated even before init, but the retry below needs init.
        GlobalOrange.getInstance().setBackground(false);
        if (!mIsInit) {
            OLog.i("ConfigCenter", "enterForeground not init yet");
            return;
        }
        retryFailRequests();
    }

    /**
     * switch to background
     */
    public void enterBackground() {
        OLog.i("ConfigCenter", "enterBackground");
        GlobalOrange.getInstance().setBackground(true);
    }

    public Map<String, Map<String, String>> getAllConfigs() {
        Map<String, Map<String, String>> results = new HashMap<>();
        // Results are keyed by ConfigDO.name, so two entries carrying the same name keep only the
        // one iterated last.
        for (Map.Entry<String, ConfigDO> entry : mConfigCache.getConfigMap().entrySet()) {
            results.put(entry.getValue().name, entry.getValue().content);
        }
        return results;
    }

    public String getIndex() {
        return mIndexCache.getIndex().toString();
    }

    public void clearCache() {
        IndexCache.clearIndexCache();
        ConfigCache.cleanLocalConfig(GlobalOrange.getContext());
    }

    private void initialize() {
        OLog.i("ConfigCenter", "initialize");
        registerXcmdListener();
        load();
    }

    private void registerListener(String namespace, ParcelableConfigListener listener) {
        if (!TextUtils.isEmpty(namespace) && listener != null) {
            // A namespace keeps a single listener: registering again replaces the earlier one, and
            // notifyListeners calls only the listener stored under that exact namespace.
            mListeners.put(namespace, listener);
        }
    }

    private void unregisterListener(String namespace) {
        mListeners.remove(namespace);
    }

    private void load() {
        // The order matters. The local index and configs are read first, so versions can be
        // compared before the network index arrives. loadIndex runs synchronously here, so
        // getHighLevelNameSpaces reads the new index when the request succeeded.
        OThreadPoolExecutorFactory.execute(new Runnable() {
            @Override
            public void run() {
                mIndexCache.loadLocalIndex();
                mConfigCache.loadLocalConfig();
                loadIndex();
                loadConfigs(mIndexCache.getHighLevelNameSpaces());
            }
        });
    }


    /**
     * request index synchronously with retries
     */
    public void loadIndex() {
        // The check and the set run together under the lock, so two threads cannot both get past
        // it; the flag is reset only in the finally block below.
        synchronized (this) {
            if (mIsIndexLoading) { //防止重复加载
                OLog.i("ConfigCenter", "loadIndex is loading");
                return;
            }
            mIsIndexLoading = true;
        }
        String exceptionStr = "";
        ORequest<IndexDO> request = null;
        int retryTimes = 0;
        try {
            //最多请求2次，异常时不再重试
            do {
                // Counts attempts. The loop ends after the second attempt or the first success,
                // and an exception breaks out at once with no retry.
                retryTimes++;
                try {
                    OLog.i("ConfigCenter", "loadIndex start", "appIndexVersion", mIndexCache.getAppIndexVersion(),
                            "versionIndexVersion", mIndexCache.getVersionIndexVersion(),
                            "retryTimes", retryTimes);
                    // Sends the app and version index versions held by the cache, from the stored
                    // index or the last successful fetch.
                    request = new IndexRequest(mIndexCache.getAppIndexVersion(), mIndexCache.getVersionIndexVersion());
                    IndexDO indexDO = request.syncRequest();
                    String exceptionKey = IndexCache.getIndexFileName();
                    if (request.isSuccess()) { //成功
                        // A successful request that returns a null or invalid index still counts
                        // as success: the failure record is cleared and no retry follows.
                        if (indexDO != null && indexDO.isValid()) {
                            mIndexCache.cacheIndex(indexDO);
                        }
                        // The index failure key is the index file name; retryFailRequests compares
                        // against that same name to choose loadIndex.
                        removeFail(exceptionKey);
                        //monitor
                        AppMonitor.Alarm.commitSuccess("OrangeConfig", "index_rate", "retry " + retryTimes);
                        AppMonitor.Alarm.commitSuccess("private_orange", "ORANGE_INDEX_RATE_POINT",
                                "retry " + retryTimes);
                    } else {   //失败
                        // Each failed attempt adds one, so a call whose two attempts both fail
                        // raises the count by 2.
                        addFail(exceptionKey); //加入重试机制，后续前后台切换会重新尝试
                        //monitor
                        AppMonitor.Alarm.commitFail("private_orange", "ORANGE_INDEX_RATE_POINT",
                                "request fail", String.valueOf(request.getErrorCode()),
                                request.getErrorMsg());
                    }
                } catch (Throwable e) {
                    exceptionStr = e.toString();
                    OLog.e("ConfigCenter", "loadIndex", e);
                    break;
                }
                // request is set here, because reaching this line means IndexRequest was built
                // without throwing.
                if (retryTimes >= 2 || request.isSuccess()) {
                    break;
                }
            } while (true);
        } finally {
            mIsIndexLoading = false;
            //monitor
            if (request == null) {
                AppMonitor.Alarm.commitFail("OrangeConfig", "index_rate", "request null",
                        String.valueOf(8001), exceptionStr);
            } else {
                if (!request.isSuccess()) {
                    // The failure report joins the error message, any exception text and the SDK
                    // app key, app version, utdid and ttid, separated by "|".
                    StringBuilder sb = new StringBuilder();
                    sb.append(request.getErrorMsg())
                            .append("|").append(exceptionStr)
                            .append("|").append(SDKConfig.getInstance().getGlobalAppKey())
                            .append("|").append(SDKConfig.getInstance().getGlobalAppVersion())
                            .append("|").append(SDKConfig.getInstance().getGlobalUtdid())
                            .append("|").append(SDKConfig.getInstance().getGlobalTtid());
                    AppMonitor.Alarm.commitFail("OrangeConfig", "index_rate", "request fail",
                            String.valueOf(request.getErrorCode()),
                            sb.toString());
                }
            }
        }
    }

    /**
     * load config by nameSpace, default action
     *
     * @param namespace
     */
    private void loadConfig(final String namespace) {
        // This unlocked check only avoids queuing a task; the locked set check in the NameSpaceDO
        // overload is what stops duplicate downloads.
        if (isLoading(namespace)) { //防止请求events进入，避免快速的多线程重复请求
            OLog.i("ConfigCenter", "loadConfig isloading" + namespace);
            return;
        }
        OThreadPoolExecutorFactory.execute(new Runnable() {
            @Override
            public void run() {
                // getNameSpace can return null for a namespace the index lacks; the overload then
                // logs and returns.
                NameSpaceDO nameSpaceDO = mIndexCache.getNameSpace(namespace);
                loadConfig(nameSpaceDO);
            }
        });
    }

    private void loadConfig(NameSpaceDO nameSpaceDO) {
        if (nameSpaceDO == null) {
            OLog.e("ConfigCenter", "loadConfig null");
            return;
        }
        String key = ConfigCache.getConfigPrefix() + nameSpaceDO.name;
        ConfigDO configDO;
        long localversion = 0;
        if ((configDO = mConfigCache.getConfigDO(nameSpaceDO.name)) != null) {
            localversion = StringUtil.parseLong(configDO.version);
        }
        long version = StringUtil.parseLong(nameSpaceDO.version);
        // Example: cached version 5 and index version 7 give a download, while 7 against 7 returns
        // here. With no cached config the local version stays 0, so any positive index version
        // downloads.
        if (localversion >= version) {  //本地最新，无需更新
            OLog.i("ConfigCenter", "loadConfig no need update", "key", key, "localversion", localversion
                    , "version", version);
            return;
        }
        ORequest<ConfigDO> request = null;
        String exceptionStr = "";
        int retryTimes = 0;
        // Checking and adding the key happen under one lock. The finally block removes the key
        // whatever the outcome; without that, the namespace could never load again.
        synchronized (this) {
            if (mConfigLoadingSet.contains(key)) { //防止重复加载
                OLog.i("ConfigCenter", "loadConfig is loading", "key", key);
                return;
            }
            mConfigLoadingSet.add(key);
        }
        try {
            // Built once and reused by both CDN attempts, which also pass the namespace md5.
            String cdnUrl = mIndexCache.getCdnUrl() + "/" + nameSpaceDO.resourceId;
            do {
                retryTimes++;
                OLog.i("ConfigCenter", "loadConfig start", "nameSpaceDO", nameSpaceDO.toString(), "retryTimes", retryTimes);
                //第1,2次请求CDN，第3次请求ConfigRequest
                if (retryTimes == 3) {
                    request = new ConfigRequest(nameSpaceDO.name, nameSpaceDO.version);
                } else {
                    request = new CdnConfigResourceRequest(cdnUrl, nameSpaceDO.md5);
                }
                ConfigDO resultDO = request.syncRequest();
                if (request.isSuccess()) {
                    if (resultDO != null && resultDO.isValid()) {
                        // The memory cache is updated before listeners are notified, so a listener
                        // reading back through getConfig sees the new cache; the copy is persisted
                        // afterwards.
                        mConfigCache.cacheConfig(key, resultDO);
                        notifyListeners(resultDO.name);  //notify app to use config change
                        mConfigCache.persistentConfig(key, resultDO);
                        // Success clears the failure count held under the namespace name.
                        removeFail(nameSpaceDO.name);
                        AppMonitor.Alarm.commitSuccess("OrangeConfig", "config_rate", "retry " + retryTimes);
                        AppMonitor.Alarm.commitSuccess("private_orange", "ORANGE_GROUP_RATE_POINT",
                                "retry " + retryTimes);
                        break;
                    } else {
                        // Because isSuccess is true, invalid content is reported and the check
                        // below then ends the loop without trying the next source.
                        OLog.e("ConfigCenter", "config invalid");
                        AppMonitor.Alarm.commitFail("private_orange", "ORANGE_GROUP_RATE_POINT",
                                "request succ but config invalid",
                                "config invalid", resultDO == null ? "config null" : resultDO.toString());
                    }
                } else {   //失败
                    // The key is the namespace name, which retryFailRequests later passes back to
                    // loadConfig(String).
                    addFail(nameSpaceDO.name); //加入重试机制，后续前后台切换会重新尝试
                    AppMonitor.Alarm.commitFail("private_orange", "ORANGE_GROUP_RATE_POINT",
                            "request fail", String.valueOf(request.getErrorCode()),
                            request.getErrorMsg());
                }
                // Example: if both CDN attempts fail and the ConfigRequest on attempt 3 also
                // fails, the loop stops and the namespace's failure count has grown by 3.
                if (retryTimes >= 3 || request.isSuccess()) {
                    break;
                }
            } while (true);
        } catch (Throwable e) {
            // An exception ends the attempts at once, and its text is added to the final failure
            // report below.
            exceptionStr = e.toString();
            OLog.e("ConfigCenter", "loadConfig", e);
        } finally {
            mConfigLoadingSet.remove(key);
            //monitor
            if (request == null) {
                AppMonitor.Alarm.commitFail("OrangeConfig", "config_rate", "request null",
                        String.valueOf(8001), exceptionStr);
            } else {
                if (!request.isSuccess()) {
                    AppMonitor.Alarm.commitFail("OrangeConfig", "config_rate", "request fail",
                            String.valueOf(request.getErrorCode()),
                            request.getErrorMsg() + exceptionStr);
                }
            }
        }
    }

    /**
     * async loadConfig with namespaces
     *
     * @param nameSpaceDOs
     */
    private void loadConfigs(List<NameSpaceDO> nameSpaceDOs) {
        if (nameSpaceDOs == null || nameSpaceDOs.isEmpty()) {
            OLog.e("ConfigCenter", "loadConfigs null");
            return;
        }
        // Each namespace is processed in turn on the calling thread, including its network
        // attempts.
        for (NameSpaceDO nameSpaceDO : nameSpaceDOs) {
            loadConfig(nameSpaceDO);
        }
    }

    /**
     * notify by namespace
     *
     * @param namespace
     */
    private void notifyListeners(final String namespace) {
        // The callback runs through the executor, not on the thread that cached the config.
        OThreadPoolExecutorFactory.execute(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(namespace)) {
                    long startTime = System.currentTimeMillis();
                    for (Map.Entry<String, ParcelableConfigListener> listenerEntry : mListeners.entrySet()) {
                        ParcelableConfigListener listener = listenerEntry.getValue();
                        try {
                            // Listeners are matched by key, and keys are unique, so at most one
                            // listener is called; an exception it throws is logged and does not
                            // leave the task.
                            if (namespace.equals(listenerEntry.getKey())) {
                                listener.onConfigUpdate(namespace);
                            }
                        } catch (Exception e) {
                            OLog.e("ConfigCenter", "notifyListeners", e, "namespace", namespace);
                            e.printStackTrace();
                        }
                    }
                    OLog.i("ConfigCenter", "notifyListeners", "cost", System.currentTimeMillis() - startTime);
                }
            }
        });
    }

    /**
     * special namepspace is loading
     *
     * @param namespace
     * @return
     */
    public boolean isLoading(String namespace) {
        // Builds the key the same way as loadConfig(NameSpaceDO), so it is true only between that
        // method's locked add and its finally remove.
        String key = ConfigCache.getConfigPrefix() + namespace;
        return mConfigLoadingSet.contains(key);
    }

    /**
     * update index, then the cached configs
     */
    public void updateIndex() {
        // This runs synchronously, so the versions read below come from the new index when it
        // succeeded. If another index load is running, this returns at once and the older index is
        // used.
        loadIndex();
        //配置更新
        List<NameSpaceDO> namespaces = new ArrayList<>();
        // Only namespaces already in the config cache are refreshed. A name no longer in the index
        // gives null, which loadConfig logs and skips.
        for (Map.Entry<String, ConfigDO> entry : mConfigCache.getConfigMap().entrySet()) {
            String namespace = entry.getValue().name;
            namespaces.add(mIndexCache.getNameSpace(namespace));
        }
        if (namespaces.size() > 0) {
            loadConfigs(namespaces);
        }
    }

    /**
     * register remote notify command
     */
    private void registerXcmdListener() {
        XcmdEventMgr.getInstance().addOrangeXcmdListener(new ConfigXcmdListener());
    }

    private void addFail(String key) {
        OLog.e("ConfigCenter", "addFail", "key", key);
        // Empty keys are ignored, and a new key starts with a count of 1.
        if (!TextUtils.isEmpty(key)) {
            Integer value = mFailRequests.get(key);
            int times = value == null ? 0 : value;
            mFailRequests.put(key, ++times);
        }
    }

    private void removeFail(String key) {
        OLog.i("ConfigCenter", "removeFail", "key", key);
        if (!TextUtils.isEmpty(key)) {
            mFailRequests.remove(key);
        }
    }

    /**
     * 重试失败的请求，可能是index，可能是config
     */
    public void retryFailRequests() {
        Context context = GlobalOrange.getContext();
        boolean isConnected = isNetworkConnected(context);
        // With no network nothing is retried and the counts are left as they are.
        if (!isConnected) {//无网络
            return;
        }
        if (mFailRequests != null && mFailRequests.size() > 0) {
            OLog.i("ConfigCenter", "start retryFailRequests"
                    + mFailRequests.toString());
            for (Map.Entry<String, Integer> entry : mFailRequests.entrySet()) {
                //重试失败次数20以内的
                if (entry.getValue() <= 20) {
                    final String name = entry.getKey();
                    OThreadPoolExecutorFactory.execute(new Runnable() {
                        @Override
                        public void run() {
                            OLog.i("ConfigCenter", "retryFailRequests", "name", name);
                            // The index failure key is the index file name; any other key is a
                            // namespace name.
                            if (IndexCache.getIndexFileName().equals(name)) {//index
                                loadIndex();
                            } else {//config
                                loadConfig(name);
                            }
                        }
                    });
                }
            }
        } else {
            OLog.i("ConfigCenter", "no need retryFailRequests");
        }
    }

    /**
     * 判断网络是否连接
     *
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        // Returns false for a null context, for no active network or for any exception; otherwise
        // it returns whether the active network is available.
        if (context != null) {
            try {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null) {
                    return mNetworkInfo.isAvailable();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
