package mtopsdk.mtop.cache;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * A request listener that hears, apart from the network's answer, when that answer is kept in the
 * cache.
 */
public interface CacheResponseSplitListener extends MtopListener {

    void onCacheWritten(String cacheKey, MtopResponse response);
}
