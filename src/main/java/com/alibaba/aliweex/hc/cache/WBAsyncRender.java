/*
 * Serves two roles for H5 pages: as a WVCustomCacheHandler it answers combo resource requests from
 * PackageRepository, and as a PrefetchHandler it fetches page data ahead of rendering through
 * WXAsyncRender. loadRequest passes a chain of config, Referer and resource-group whitelist gates,
 * looks the combo up by an MD5 cache key, and on a miss queues serial background work that fetches
 * the packages and stores them in PackageCache for later requests. isSupported and prefetchData
 * share mPrefetchRequests, keyed by page path plus wh_pid, so one page is not prefetched twice at
 * once. Feature switches come from IConfigAdapter, and some URL query flags can force them on.
 */
package com.alibaba.aliweex.hc.cache;

import android.content.Context;
import android.net.Uri;
import android.taobao.windvane.cache.WVCustomCacheHandler;
import android.text.TextUtils;

import com.alibaba.aliweex.AliWeex;
import com.alibaba.aliweex.IConfigAdapter;
import com.alibaba.aliweex.plugin.WorkFlow;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.tao.log.TLog;
import com.taobao.weaver.prefetch.PrefetchDataCallback;
import com.taobao.weaver.prefetch.PrefetchDataResponse;
import com.taobao.weaver.prefetch.PrefetchHandler;
import com.taobao.weaver.prefetch.PrefetchType;
import com.taobao.weaver.prefetch.WMLPrefetchDecision;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class WBAsyncRender implements WVCustomCacheHandler, PrefetchHandler{

    /**
     * Maps a prefetch key from getPrefetchKey to true while a prefetch for that page is in flight.
     * It is guarded by this instance's monitor, both in the synchronized checkExistRequest and in
     * the synchronized(WBAsyncRender.this) blocks of the callbacks and the removal task.
     */
    private HashMap<String, Boolean> mPrefetchRequests = new HashMap<>();

    /**
     * Returns a cached combo stream or null, where null means the resource is not served from this
     * cache. The do/while(false) lets each gate break out early; only the cache hit breaks with a
     * non-null stream, and every other path reaches the final stream = null.
     */
    @Override
    public InputStream loadRequest(final String[] unCachedList, String originalUrl, Map<String, String> responseHeaders, Map<String, String> requestHeaders) {
        if(AssembleManager.SHOW_LOG){
            TLog.logd("Page_Cache", "WBAsyncRender loadRequest enter");
        }
        InputStream stream;
        do{
            if(! enableH5ResCache()){
                stream = null;
                break;
            }

            // This gate returns false for null headers, so the later requestHeaders.get("Referer")
            // only runs with a non-null map.
            if(! enableResRefererIntercept(requestHeaders)){
                stream = null;
                break;
            }

            if(unCachedList != null && unCachedList.length > 0) {
                boolean skipCache = false;
                boolean isEnableRes = enableResIntercept(originalUrl);
                if(! isEnableRes){
                    skipCache = true;
                }
                if(AssembleManager.SHOW_LOG){
                    TLog.logd("Page_Cache", "WBAsyncRender loadRequest check res group skipCache:" + skipCache);
                }

                if(skipCache){
                    stream = null;
                    break;
                }

                // Normalizes the scheme so the MD5 key and the group prefix are built from one
                // form: an https combo URL becomes the same URL with scheme http.
                if (!originalUrl.startsWith("http://")) {
                    originalUrl = Uri.parse(originalUrl).buildUpon().scheme("http").toString();
                }
                final String HOST_SPLITTER = "??";
                // resource group prefix before the combo splitter, without the "http:" scheme
                int hostIndex = originalUrl.indexOf(HOST_SPLITTER);
                String group = originalUrl.substring(0, hostIndex);
                if (! TextUtils.isEmpty(group) && group.startsWith("http:")){
                    group = group.substring("http:".length());
                }
                final String groupF = group;

                String pageUrl = requestHeaders.get("Referer");
                // The Referer identifies the page for the repository lookup, while the combo
                // itself is keyed by the MD5 of the normalized URL.
                final String comboMd5 = Package.getMD5CacheKey(originalUrl);
                stream = PackageRepository.getInstance().getComboRes(pageUrl, comboMd5, unCachedList, group);
                if(AssembleManager.SHOW_LOG){
                    TLog.logd("Page_Cache", originalUrl + " get cache " + (stream != null));
                }

                String pageName = "";
                if(! TextUtils.isEmpty(pageUrl)){
                    Uri pnUri = Uri.parse(pageUrl);
                    String pid = pnUri.getQueryParameter("wh_pid");
                    Uri.Builder pnBuilder = pnUri.buildUpon().clearQuery().scheme("");
                    if (!TextUtils.isEmpty(pid)) {
                        pnBuilder.appendPath(pid);
                    }
                    pageName = pnBuilder.toString();
                    if (pageName.startsWith("://")) {
                        pageName = pageName.substring(3);
                    }
                }

                // Counts a hit as 1 and a miss as 0 under the page name, so the hit rate can be
                // derived per page.
                if(stream != null){
                    AppMonitor.Counter.commit("ClientCache", "pageRes", pageName, 1);
                    break;
                }else{
                    AppMonitor.Counter.commit("ClientCache", "pageRes", pageName, 0);
                }

                // On a miss this request still returns null; the work below only fills the cache
                // for later requests. The Vector is created here and filled inside the serial
                // task.
                final Vector<Package.Info> pkgDepInfos = new Vector<>();
                // The first action turns every uncached relative path into a dependency whose full
                // path is group + relpath, wraps them in one Package.Item carrying the combo MD5
                // and group, and asks PackageRepository for the packages. The second action,
                // chained after it, hands those items to PackageCache.
                WorkFlow.Work.make().runOnSerialTask(3000).next(new WorkFlow.Action<Void, ArrayList<Package.Item>>() {
                    @Override
                    public ArrayList<Package.Item> call(Void aVoid) {
                        int length = unCachedList.length;
                        for (int i = 0; i < length; i++) {
                            String resUrl = unCachedList[i];
                            Package.Info itemInfo = new Package.Info();
                            itemInfo.relpath = resUrl;
                            itemInfo.path = groupF + resUrl;
                            pkgDepInfos.add(itemInfo);
                        }
                        ArrayList<Package.Item> pkgItems = new ArrayList<>();
                        Package.Item pkgItem = new Package.Item();
                        pkgItem.comboInfo.comboMd5 = comboMd5;
                        pkgItem.depInfos = pkgDepInfos;
                        pkgItem.group = groupF;
                        pkgItems.add(pkgItem);
                        return PackageRepository.getInstance().getPackages(pkgItems);
                    }
                }).next(new WorkFlow.Action<ArrayList<Package.Item>, Void>() {
                    @Override
                    public Void call(ArrayList<Package.Item> items) {
                        PackageCache.getInstance().cacheResource(items);
                        return null;
                    }
                }).flow();
            }
            // Reached when unCachedList is null or empty, or after the miss work has been queued.
            if(AssembleManager.SHOW_LOG){
                TLog.logd("Page_Cache", "WBAsyncRender loadRequest skip mod cache end");
            }
            stream = null;
        }while (false);
        return stream;
    }

    /**
     * Returns SUPPORTED only when WXAsyncRender allows async data for the URL and
     * checkExistRequest finds no prefetch in flight for the same key. Since checkExistRequest also
     * marks the key, a second call for the same page before completion returns NOT_SUPPORTED when
     * preprefetch is enabled. When preprefetch is disabled nothing is deduplicated. A non-empty
     * wh_pid is passed on as externalKey.
     */
    @Override
    public WMLPrefetchDecision isSupported(String url, Map<String, Object> params) {
        WMLPrefetchDecision decision = new WMLPrefetchDecision();
        decision.status = PrefetchType.NOT_SUPPORTED;
        if(WXAsyncRender.getInstance().enableRequestAsyncData(url, true)){
            boolean existRequest = checkExistRequest(url);
            if(! existRequest) {
                String key = Uri.parse(url).getQueryParameter("wh_pid");
                if (!TextUtils.isEmpty(key)) {
                    decision.externalKey = key;
                }
                if(AssembleManager.SHOW_LOG){
                    TLog.logd("Page_Cache", "support prefetch");
                }
                decision.status = PrefetchType.SUPPORTED;
            }
        }
        return decision;
    }

    /**
     * Returns the URL at once; the result arrives only through prefetchDataCallback. If the
     * application or context is null, no request is made and the callback is never invoked.
     */
    @Override
    public String prefetchData(final String url, Map<String, Object> params, final PrefetchDataCallback prefetchDataCallback) {
        if(AliWeex.getInstance().getApplication() != null) {
            final long st = System.currentTimeMillis();
            final Context context = AliWeex.getInstance().getContext();
            if (context != null) {
                final String userAgent = (String) params.get("userAgent");
                if(AssembleManager.SHOW_LOG){
                    TLog.logd("Page_Cache", "start prefetch data");
                }
                WXAsyncRender.getInstance().requestAsyncData(context, true, url, userAgent, new WXAsyncRender.IAsyncDataSuccessListener() {
                    @Override
                    protected void onSuccess(Object data) {
                        super.onSuccess(data);

                        // A JSONObject payload goes into response.data and a String into
                        // response.jsonData, both with maxAge 0 and, when enableNSR holds,
                        // usageLimit 2. Any other type reports error "-199".
                        if (data instanceof JSONObject) {
                            PrefetchDataResponse response = new PrefetchDataResponse();
                            response.data = (JSONObject) data;
                            response.maxAge = 0;

                            if (enableNSR(url)) {
                                response.usageLimit = 2;
                            }

                            prefetchDataCallback.onComplete(response);
                            long prefetchTime = System.currentTimeMillis() - st;
                            if(AssembleManager.SHOW_LOG){
                                TLog.logd("Page_Cache", "prefetch data success callback time:" + prefetchTime);
                            }
                            // Only the JSON form carries a traceId for the stat, so the String
                            // branch passes null.
                            CachePerf.getInstance().commitStatWBCache(url, prefetchTime, ((JSONObject) data).getString("traceId"));
                        } else if(data instanceof String){
                            PrefetchDataResponse response = new PrefetchDataResponse();
                            response.jsonData = (String) data;
                            response.maxAge = 0;
                            if(enableNSR(url)){
                                response.usageLimit = 2;
                            }
                            prefetchDataCallback.onComplete(response);
                            long prefetchTime = System.currentTimeMillis() - st;
                            if(AssembleManager.SHOW_LOG){
                                TLog.logd("Page_Cache", "prefetch data success callback time:" + prefetchTime);
                            }
                            CachePerf.getInstance().commitStatWBCache(url, prefetchTime, null);
                        }else{
                            prefetchDataCallback.onError("-199", "callback data format error");
                        }

                        // Clears the in-flight marker once the request has finished, so the next
                        // isSupported for this page can succeed before the serial removal task
                        // runs.
                        if(enablePreprefetch(url)) {
                            String prefetchKey = getPrefetchKey(url);
                            if(! TextUtils.isEmpty(prefetchKey)){
                                synchronized (WBAsyncRender.this) { WBAsyncRender.this.mPrefetchRequests.remove(prefetchKey); }
                            }
                        }
                    }
                }, new WXAsyncRender.IAsyncDataFailListener() {
                    @Override
                    protected void onFail(Object data) {
                        super.onFail(data);

                        // A failed request reports "-198" and, like success, releases the
                        // in-flight marker.
                        prefetchDataCallback.onError("-198", "request data error");

                        if(enablePreprefetch(url)) {
                            String prefetchKey = getPrefetchKey(url);
                            if(! TextUtils.isEmpty(prefetchKey)){
                                synchronized (WBAsyncRender.this) { WBAsyncRender.this.mPrefetchRequests.remove(prefetchKey); }
                            }
                        }
                    }
                });
            }
        }
        return url;
    }

    /**
     * When pre-caching is enabled for a hierarchical URL, hands a non-empty "seedComboUris" array
     * from the data to AssembleManager. Any exception is printed and swallowed, so a malformed
     * payload only skips the pre-cache.
     */
    private void cacheResource(String url, JSONObject data){
        try {
            Uri uri = Uri.parse(url);
            if (uri != null && uri.isHierarchical() && enablePreCacheResource(uri)) {
                JSONArray array = data.getJSONArray("seedComboUris");
                if (array != null && array.size() > 0) {
                    AssembleManager.getInstance().processResourceWithPrefetchData(url, array);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A force_client_ssr=true query flag enables NSR outright. Otherwise the config switch must be
     * exactly "true" and the white list non-empty, and the page key (built like getPrefetchKey)
     * must contain one of the comma-separated entries. Entries are not trimmed.
     */
    public boolean enableNSR(String url){
        boolean enable = false;
        if(!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            boolean forceEnable = uri.getBooleanQueryParameter("force_client_ssr", false);
            if(forceEnable) {
                enable = true;
            } else {
                IConfigAdapter configAdapter = AliWeex.getInstance().getConfigAdapter();
                if(configAdapter != null){
                    String enableString = configAdapter.getConfig("nsr_common_config", "enable", "false");
                    if("true".equals(enableString)){
                        String whiteListString = configAdapter.getConfig("nsr_common_config", "white_list", "");
                        if(!TextUtils.isEmpty(whiteListString)){
                            String pid = uri.getQueryParameter("wh_pid");
                            Uri.Builder pnBuilder = uri.buildUpon().clearQuery().scheme("");
                            if (!TextUtils.isEmpty(pid)) {
                                pnBuilder.appendPath(pid);
                            }
                            String urlKey = pnBuilder.toString();
                            if(urlKey.startsWith("://")){
                                urlKey = urlKey.substring(3);
                            }
                            String[] whiteList = whiteListString.split(",");
                            for(String item:whiteList){
                                if(urlKey.contains(item)){
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return enable;
    }

    /**
     * True when the URL has wh_prerescache=true, or else when config prerescache_h5_enable is
     * exactly "true". It is false without a config adapter.
     */
    private boolean enablePreCacheResource(Uri uri){
        boolean result = false;
        boolean isPreCache = uri.getBooleanQueryParameter("wh_prerescache", false);
        if(isPreCache) {
            result = true;
        }else{
            IConfigAdapter configAdapter = AliWeex.getInstance().getConfigAdapter();
            if(configAdapter != null){
                String enable = configAdapter.getConfig("weex_async", "prerescache_h5_enable", "false");
                result = "true".equals(enable);
            }
        }
        return result;
    }

    /**
     * An empty or null URL yields false without parsing.
     */
    private boolean enablePreprefetch(String url){
        boolean enablePreprefetch;
        if(!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            enablePreprefetch = enablePreprefetch(uri);
        } else {
            enablePreprefetch = false;
        }
        return enablePreprefetch;
    }

    /**
     * The wh_preprefetch=true query flag wins; otherwise config preprefetch_h5_enable must be
     * exactly "true". Without a config adapter the result is false unless the flag is set.
     */
    public boolean enablePreprefetch(Uri uri){
        boolean result = false;
        boolean isPreprefetch = uri.getBooleanQueryParameter("wh_preprefetch", false);
        if(isPreprefetch) {
            result = true;
        } else {
            IConfigAdapter configAdapter = AliWeex.getInstance().getConfigAdapter();
            if(configAdapter != null){
                String enable = configAdapter.getConfig("weex_async", "preprefetch_h5_enable", "false");
                result = "true".equals(enable);
            }
        }
        return result;
    }

    /**
     * Synchronized, so checking and marking a key happen atomically across threads. It returns
     * true only when preprefetch is enabled, the key is non-empty and the map already holds true
     * for it. Otherwise it marks the key and queues a serial task that removes it, so a marker
     * whose callbacks never fire does not block the page forever.
     */
    private synchronized boolean checkExistRequest(String url){
        boolean existRequest = false;
        if(enablePreprefetch(url)) {
            final String prefetchKey = getPrefetchKey(url);
            if(! TextUtils.isEmpty(prefetchKey)){
                Boolean exist = this.mPrefetchRequests.get(prefetchKey);
                if(exist != null && exist){
                    existRequest = true;
                }
                if(! existRequest){
                    this.mPrefetchRequests.put(prefetchKey, true);
                    WorkFlow.Work.make().runOnSerialTask(5000).next(new WorkFlow.Action<Void, Void>() {
                        @Override
                        public Void call(Void aVoid) {
                            synchronized (WBAsyncRender.this) { WBAsyncRender.this.mPrefetchRequests.remove(prefetchKey); }
                            return null;
                        }
                    }).flow();
                }
            }
        }
        return existRequest;
    }

    private String getPrefetchKey(String url){
        if(!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String pid = uri.getQueryParameter("wh_pid");
                Uri.Builder pnBuilder = uri.buildUpon().clearQuery().scheme("");
                if (!TextUtils.isEmpty(pid)) {
                    pnBuilder.appendPath(pid);
                }
                String s = pnBuilder.toString();
                if(s.startsWith("://")){
                    s = s.substring(3);
                }
                return s;
            }
        }
        return null;
    }

    /**
     * Matches the combo URL by substring against each comma-separated group in the config; the
     * default list covers both the "/??" combo form and plain path forms of each group. It returns
     * on the first match, and is false without a config adapter.
     */
    private boolean enableResIntercept(String resGroup){
        boolean enable = false;
        IConfigAdapter configAdapter = AliWeex.getInstance().getConfigAdapter();
        if(configAdapter != null){
            String config = configAdapter.getConfig("weex_async", "h5_res_group_white_list2", "/??pcom/,/??mui/,/??pmod/,/pcom/,/mui/,/pmod/,/zebra-pages/,/??mmod/");
            String[] group = config.split(",");
            for(String g:group){
                if(resGroup.contains(g)){
                    return true;
                }
            }
        }
        return enable;
    }

    /**
     * Master switch for the resource cache; only the exact string "true" enables it.
     */
    private boolean enableH5ResCache(){
        boolean enable;
        IConfigAdapter configAdapter = AliWeex.getInstance().getConfigAdapter();
        if (configAdapter != null) {
            String cacheEnable = configAdapter.getConfig("weex_async", "h5_cache_enable3", "false");
            enable = "true".equals(cacheEnable);
        } else {
            enable = false;
        }
        return enable;
    }

    /**
     * Joins the Referer's host and path, drops the scheme and query, and matches the result by
     * substring against the comma-separated config white list. It is false for null headers, an
     * empty Referer or a missing config adapter.
     */
    private boolean enableResRefererIntercept(Map<String, String> requestHeaders){
        boolean enable = false;
        if(requestHeaders != null){
            String referer = requestHeaders.get("Referer");
            if(!TextUtils.isEmpty(referer)) {
                Uri refererUri = Uri.parse(referer);
                if (refererUri != null) {
                    String refererUrl = refererUri.getHost() + refererUri.getPath();
                    if(! TextUtils.isEmpty(refererUrl)) {
                        IConfigAdapter configAdapter = AliWeex.getInstance().getConfigAdapter();
                        if (configAdapter != null) {
                            String config = configAdapter.getConfig("weex_async", "h5_res_referer_white_list", "pages.tmall.com/wow/a/act");
                            String[] group = config.split(",");
                            for (String g : group) {
                                if (refererUrl.contains(g)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return enable;
    }

}
