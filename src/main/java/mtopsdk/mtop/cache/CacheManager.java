package mtopsdk.mtop.cache;

import java.util.List;
import java.util.Map;

import anetwork.channel.Request;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The mtop layer's cache of API answers, by cache key within a block (the API).
 */
public interface CacheManager {

    boolean isNeedReadCache(Request request, MtopListener listener);

    boolean isNeedWriteCache(Map<String, List<String>> headers);

    MtopResponse getCache(String cacheKey, String cacheBlock);

    boolean putCache(String cacheKey, String cacheBlock, MtopResponse response);

    void addCacheResponseSplitListener(CacheResponseSplitListener listener);
}
