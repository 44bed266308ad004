/*
 * Callbacks build one result step by step. onResponseCode keeps the status and headers, and
 * onInputStreamGet drains the body. onFinished then builds a Response from them, parses it with
 * MtopNetworkResultParser, may write it into the cache, and passes it to
 * mtopProxy.handleExceptionCallBack. The stat and cacheEntity fields are optional: if they are
 * left null, timing and cache writing are skipped.
 */
package mtopsdk.mtop.common;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.Response;
import anetwork.channel.aidl.ParcelableInputStream;
import anetwork.channel.statist.StatisticData;
import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.cache.CacheEntity;
import mtopsdk.mtop.util.MtopStatistics;

/**
 * Listens to an asynchronous network send of a call: gathers the status, headers and body, and at
 * the end hands the parsed MtopResponse to the call's listener (writing it into the cache when the
 * API's cache is on).
 */
public class NetworkListenerAdapter implements NetworkCallBack.ResponseCodeListener,
        NetworkCallBack.InputStreamListener, NetworkCallBack.FinishListener {

    private final MtopProxy mtopProxy;
    public MtopStatistics stat;
    public CacheEntity cacheEntity;
    private int statusCode;
    private Map<String, List<String>> headers;
    /**
     * This buffer only grows, so each network send needs its own adapter.
     */
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    public NetworkListenerAdapter(MtopProxy mtopProxy) {
        this.mtopProxy = mtopProxy;
    }

    @Override
    public boolean onResponseCode(int responseCode, Map<String, List<String>> headers, Object context) {
        this.statusCode = responseCode;
        this.headers = headers;
        return true;
    }

    @Override
    public void onInputStreamGet(ParcelableInputStream inputStream, Object context) {
        try {
            byte[] buffer = new byte[4096];
            int n;
            // Copies 4096-byte chunks until read returns 0 or less.
            while ((n = inputStream.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
        } catch (android.os.RemoteException e) {
            // Marks the read as failed. getStatusCode below then reports -1 whatever the HTTP code
            // was, so the parser turns the call into a network error.
            statusCode = -1;
        } finally {
            try {
                inputStream.close();
            } catch (android.os.RemoteException e) {
                // nothing more to do
            }
        }
    }

    @Override
    public void onFinished(final NetworkEvent.FinishEvent event, Object context) {
        if (stat != null) {
            stat.onNetSendEnd();
            stat.onNetStat(event.getStatisticData());
            stat.onParseResponseDataStart();
        }
        // The body is copied out once, and the Response below returns this same array.
        final byte[] data = body.toByteArray();
        Response response = new Response() {
            public int getStatusCode() {
                // The finish event's HTTP code wins unless it is 0. With onResponseCode 200, an
                // event code of 502 gives 502 and an event code of 0 gives 200; a failed read
                // gives -1 either way.
                return statusCode == -1 ? -1 : (event.getHttpCode() != 0 ? event.getHttpCode() : statusCode);
            }

            public byte[] getBytedata() {
                return data;
            }

            public String getDesc() {
                return null;
            }

            public Map<String, List<String>> getConnHeadFields() {
                return headers;
            }

            public Throwable getError() {
                return null;
            }

            public StatisticData getStatisticData() {
                return event.getStatisticData();
            }
        };
        mtopsdk.mtop.domain.MtopResponse mtopResponse = MtopNetworkResultParser.parseNetworkRlt(response, null, mtopProxy);
        if (stat != null) {
            stat.onParseResponseDataEnd();
        }
        // Only a successful answer (SUCCESS with status 200) of an API whose cache switch is open
        // is written, and only when no cache-control value says no-store or no-cache.
        if (cacheEntity != null && cacheEntity.apiCacheSwitchOpen && cacheEntity.responseSource != null
                && mtopResponse.isApiSuccess()
                && cacheEntity.responseSource.cacheManager.isNeedWriteCache(mtopResponse.getHeaderFields())) {
            cacheEntity.responseSource.cacheManager.putCache(cacheEntity.responseSource.getCacheKey(),
                    cacheEntity.responseSource.getCacheBlock(), mtopResponse);
        }
        // Runs whether or not the cache write happened, after parsing and statistics are done.
        mtopProxy.handleExceptionCallBack(mtopResponse);
    }
}
