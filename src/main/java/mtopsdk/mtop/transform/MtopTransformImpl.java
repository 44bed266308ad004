/*
 * Turns an MtopProxy and its properties into a network Request through Api4NetworkConverter, then
 * either answers from the mtop cache or sends the request through a Network picked per call,
 * synchronously or asynchronously. Both paths first make sure the proxy has an MtopStatistics and
 * check the per-API cache switch. They then read the cache and skip the network with a flow-limit
 * error when the API is locked and not whitelisted. The sync path parses the result itself and
 * caches successful responses, while the async path gives a CacheEntity to the listener adapter
 * and returns an ApiID around the send future.
 */
package mtopsdk.mtop.transform;

import android.content.Context;
import android.os.Handler;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.accs.AccsNetwork;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.http.HttpNetwork;
import anetwork.network.cache.CacheStat;

import java.util.Map;
import java.util.concurrent.Future;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.antiattack.ApiLockHelper;
import mtopsdk.mtop.cache.CacheEntity;
import mtopsdk.mtop.cache.CacheManager;
import mtopsdk.mtop.cache.CacheManagerImpl;
import mtopsdk.mtop.cache.CacheResponseSplitListener;
import mtopsdk.mtop.cache.config.CacheConfigManager;
import mtopsdk.mtop.cache.domain.ApiCacheDo;
import mtopsdk.mtop.cache.handler.CacheStatusHandler;
import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.common.MtopNetworkResultParser;
import mtopsdk.mtop.common.NetworkListenerAdapter;
import mtopsdk.mtop.dispatch.DispatchConfig;
import mtopsdk.mtop.dispatch.DispatchConfigManager;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ResponseSource;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.transform.converter.Api4NetworkConverter;
import mtopsdk.mtop.transform.converter.INetworkConverter;
import mtopsdk.mtop.util.MtopProxyUtils;
import mtopsdk.mtop.util.MtopStatistics;

/**
 * 根据mtopproxy mtoprequest转换城各种形式的networkrequest的实现类
 */
public class MtopTransformImpl implements MtopTransform {


    private static final String TAG = "mtopsdk.MtopTransformImpl";
    /**
     * One cache manager per transformer, shared by the sync and async paths for reads, writes and
     * split-listener registration.
     */
    private CacheManager cacheMgr = new CacheManagerImpl(null);

    @Override
    public MtopResponse syncTransform(MtopProxy mtopProxy, Map<String, String> properties) {
        // Created here because getApiCacheSwitch, getNetworkInstance and the timing calls below
        // all use stat.
        if(mtopProxy.stat == null){
            mtopProxy.stat = new MtopStatistics();
        }

        Request request = this.convertNetworktRequest(mtopProxy, properties);
        ResponseSource responseSource = null;
        MtopResponse responseObj = null;
        boolean apiCacheSwitchOpen = this.getApiCacheSwitch(mtopProxy);
        // responseSource stays null unless the switch is on, so every later use of it is guarded
        // by the same flag.
        if (apiCacheSwitchOpen) {
            responseSource = this.initResponseSource(mtopProxy, request, false);
            // A cache hit that needs no connection returns the cached response directly, without
            // the lock check or a network call.
            if (!responseSource.requireConnection) {
                responseObj = responseSource.cacheResponse;
                return responseObj;
            }
        }
        MtopRequest mtopRequest = mtopProxy.getMtopRequest();
        String apiFullName = mtopRequest.getKey();
        // 检查api是否被限流锁定
        if (!MtopProxyUtils.getApiWhiteList().contains(apiFullName) && ApiLockHelper.iSApiLocked(apiFullName, SDKUtils.getCorrectionTime())) {
            // A locked API gets a locally built error response, and no request is sent.
            responseObj = new MtopResponse(mtopRequest.getApiName(), mtopRequest.getVersion(), "ANDROID_SYS_API_FLOW_LIMIT_LOCKED", "API\u9650\u6d41\u9501\u5b9a");
            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.WarnEnable)) {
                TBSdkLog.w(TAG, "[syncTransform] ANDROID_SYS_API_FLOW_LIMIT_LOCKED apiKey=" + apiFullName);
            }
        } else {
            // response stays null if syncSend throws, and parseNetworkRlt below is then given
            // null.
            Response response = null;
            try {
                mtopProxy.stat.onNetSendStart();
                response = this.getNetworkInstance(mtopProxy).syncSend(request, mtopProxy.getContext());
                mtopProxy.stat.onNetSendEnd();
                if (response != null) {
                    // Network statistics are recorded only when a response object came back.
                    mtopProxy.stat.onNetStat(response.getStatisticData());
                }
            } catch (Throwable t) {
                String logStr = "[syncTransform] invoke network.syncSend error :apiKey=" + mtopRequest.getKey();
                TBSdkLog.e(TAG, mtopProxy.stat.getSeqNo(), logStr, t);
            }

            //parse response data
            mtopProxy.stat.onParseResponseDataStart();
            // responseObj is always null at this point, so the parser builds the result from the
            // network response and the proxy.
            responseObj = MtopNetworkResultParser.parseNetworkRlt(response, responseObj, mtopProxy);
            mtopProxy.stat.onParseResponseDataEnd();
            if (responseObj.isApiSuccess()) {
                if (apiCacheSwitchOpen) {
                    // Writes happen only for successful responses, with the cache switch on and
                    // headers that CacheManager accepts for caching.
                    if (cacheMgr.isNeedWriteCache(responseObj.getHeaderFields())) {
                        MtopListener listener = mtopProxy.getCallback();
                        if(listener != null
                                && listener instanceof CacheResponseSplitListener){
                            // A callback that is also a CacheResponseSplitListener is registered
                            // so the cache manager can reach it.
                            cacheMgr.addCacheResponseSplitListener((CacheResponseSplitListener) listener);
                        }
                        // The header map is passed through cloneOriginMap before the response is
                        // stored under the key and block taken from responseSource.
                        responseObj.setHeaderFields(MtopNetworkResultParser.cloneOriginMap(responseObj.getHeaderFields()));
                        cacheMgr.putCache(responseSource.getCacheKey(), responseSource.getCacheBlock(), responseObj);
                    }
                }
            }
        }
        return responseObj;
    }

    @Override
    public ApiID asyncTransform(MtopProxy mtopProxy, Map<String, String> properties, Handler handler) {
        if(mtopProxy.stat == null){
            mtopProxy.stat = new MtopStatistics();
        }

        // The sequence number is read early so the catch block below can log with it.
        String seqNo = mtopProxy.stat.getSeqNo();
        Request request = this.convertNetworktRequest(mtopProxy, properties);
        ApiID apiID = null;
        ResponseSource responseSource = null;

        boolean apiCacheSwitchOpen = this.getApiCacheSwitch(mtopProxy);
        if (apiCacheSwitchOpen) {
            responseSource = this.initResponseSource(mtopProxy, request, true);
            // No connection is needed, so an ApiID with no future is returned, and the cache path
            // set up in initResponseSource handles this request.
            if (!responseSource.requireConnection) {
                return new ApiID(null, mtopProxy);
            }
        }
        MtopRequest mtopRequest = mtopProxy.getMtopRequest();
        String apiFullName = mtopRequest.getKey();
        // 检查api是否被限流锁定
        if (!MtopProxyUtils.getApiWhiteList().contains(apiFullName) && ApiLockHelper.iSApiLocked(apiFullName, SDKUtils.getCorrectionTime())) {
            MtopResponse mtopResponse = new MtopResponse(mtopRequest.getApiName(), mtopRequest.getVersion(), "ANDROID_SYS_API_FLOW_LIMIT_LOCKED", "API\u9650\u6d41\u9501\u5b9a");
            // The flow-limit error goes to the caller through the proxy's exception callback,
            // because no network listener will fire.
            mtopProxy.handleExceptionCallBack(mtopResponse);
            apiID = new ApiID(null, mtopProxy);
            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.WarnEnable)) {
                TBSdkLog.w(TAG, "[asyncTransform] ANDROID_SYS_API_FLOW_LIMIT_LOCKED apiKey=" + apiFullName);
            }
        } else {
            NetworkListenerAdapter listener = MtopProxyUtils.convertCallbackListener(mtopProxy);
            if(listener != null){
                // The adapter shares the proxy's statistics and gets the cache switch state and
                // responseSource, which may be null, so it can handle the cache once the response
                // arrives.
                listener.stat = mtopProxy.stat;
                MtopListener obj = mtopProxy.getCallback();
                if(obj != null && obj instanceof CacheResponseSplitListener){
                    cacheMgr.addCacheResponseSplitListener((CacheResponseSplitListener) obj);
                }
                listener.cacheEntity = new CacheEntity(apiCacheSwitchOpen, responseSource);
            }
            Future<Response> future = null;
            try {
                mtopProxy.stat.onNetSendStart();
                future = this.getNetworkInstance(mtopProxy).asyncSend(request, mtopProxy.getContext(), handler, listener);
            } catch (Exception t) {
                String logStr = "[asyncTransform] invoke network.asyncSend error :apiKey=" + mtopRequest.getKey();
                TBSdkLog.e(TAG, seqNo, logStr, t);
                // A send failure is turned into an error response by parsing a null network
                // result, then reported through the exception callback.
                MtopResponse errorResponse = MtopNetworkResultParser.parseNetworkRlt(null, null, mtopProxy);
                mtopProxy.handleExceptionCallBack(errorResponse);
            }
            // The ApiID is built even after a failed send, and its future is then null.
            apiID = new ApiID(future, mtopProxy);
        }
        return apiID;
    }

    @Override
    public Request convertNetworktRequest(MtopProxy mtopProxy, Map<String, String> properties) {
        Request request = null;
        // Returns null when either argument is null, and a new converter is used on each call.
        if(mtopProxy != null && properties != null){
            INetworkConverter networkConverter = new Api4NetworkConverter();
            request = networkConverter.convert(mtopProxy, properties);
        }
        return request;
    }

    private ResponseSource initResponseSource(MtopProxy mtopProxy, Request request, boolean isAsync) {
        // get cache from mtop layer cache
        ResponseSource responseSource = new ResponseSource(mtopProxy, request, cacheMgr);
        // A connection is required by default, so a skipped cache read or an empty cache leads to
        // a network request.
        responseSource.requireConnection = true;
        responseSource.isAsync = isAsync;
        // The cache is read only when CacheManager allows it for this request and callback.
        if (cacheMgr.isNeedReadCache(request, mtopProxy.getCallback())) {
            // if there is a cache , read the cache first
            String cacheKey = responseSource.getCacheKey();
            String cacheBlock = responseSource.getCacheBlock();
            long queryCacheStart = System.currentTimeMillis();
            responseSource.rpcCache = cacheMgr.getCache(cacheKey, cacheBlock);
            CacheStat cacheStat = new CacheStat();
            // Read cost in milliseconds, for example a start of 1000 and a finish of 1012 give 12.
            cacheStat.readCacheTimeCost = System.currentTimeMillis() - queryCacheStart;
            cacheStat.readCache = true;
            responseSource.cacheStat = cacheStat;
            // CacheStatusHandler looks at the cache result and the statistics, and it may change
            // requireConnection from its default.
            CacheStatusHandler.handleCacheStatus(responseSource);
        }
        return responseSource;
    }

    private boolean getApiCacheSwitch(MtopProxy mtopProxy) {
        boolean apiCacheSwitchOpen = false;
        ApiCacheDo apiCacheDo = CacheConfigManager.getInstance().getApiCacheDoByKey(mtopProxy.getMtopRequest().getKey());
        // The switch is on only when a cache config exists for this API key and its cache flag is
        // set, so an unknown API is never cached.
        if (apiCacheDo != null && apiCacheDo.cache) {
            apiCacheSwitchOpen = true;
        }
        // The switch state is sent to the statistics so it can be reported with the call.
        if(mtopProxy.stat != null){
            mtopProxy.stat.onCacheSwitchStatus(apiCacheSwitchOpen);
            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
                TBSdkLog.i(TAG, mtopProxy.stat.getSeqNo(), "[getApiCacheSwitch] apiKey=" + mtopProxy.getMtopRequest().getKey() + " apiCacheSwitchOpen=" + apiCacheSwitchOpen);
            }
        }
        return apiCacheSwitchOpen;
    }

    /**
     * Builds a new Network on every call and needs mtopProxy.stat to be non-null, which both
     * transform methods make sure of first.
     */
    private Network getNetworkInstance(MtopProxy mtopProxy) {
        Network network = null;
        String seqNo = mtopProxy.stat.getSeqNo();
        String apiKey = mtopProxy.getMtopRequest().getKey();

        Context context = SDKConfig.getInstance().getGlobalContext();
        MtopNetworkProp property = mtopProxy.property;

        // The ASERVER domain type comes first and selects AccsNetwork whatever the spdy settings
        // are, and it also updates the dispatch counter.
        if (DispatchConfig.DomainTypeEnum.ASERVER.equals(property.domainType)) {
            network = new AccsNetwork(context);
            DispatchConfigManager.countTotal();
            TBSdkLog.i(TAG, seqNo, "[getNetworkInstance](accs)AccsNetwork apiKey=" + apiKey);
        } else if (!SwitchConfig.getInstance().isGlobalSpdySwitchOpen()) {
            network = new HttpNetwork(context);
            TBSdkLog.i(TAG, seqNo, "[getNetworkInstance](isGlobalSpdySwitchOpen=false) HttpNetwork apiKey=" + apiKey);
        }else if (property.apiConfig != null && StringUtils.isNotBlank(property.apiConfig.configVersion)
                && "false".equalsIgnoreCase(property.apiConfig.getConfigItem("spdy"))) {
            network = new HttpNetwork(context);
            TBSdkLog.i(TAG, seqNo, "[getNetworkInstance](apiconfig spdy=false)HttpNetwork apiKey=" + apiKey);
        }else{
            // The default when nothing above matched.
            network = new DegradableNetwork(context);
            TBSdkLog.i(TAG, seqNo, "[getNetworkInstance]DegradableNetwork apiKey=" + apiKey);
        }
        return network;
    }

}
