package com.alibaba.triver.prefetch.mtop;

import tb.PrefetchCallback;

/**
 * Runs the shop prefetches: a request whose answer is still kept is answered from it, another is sent by its client
 * (whose own callback keeps and hands on the answer).
 */
public class PrefetchRequestManager {
    private static final PrefetchRequestManager INSTANCE = new PrefetchRequestManager();

    public static PrefetchRequestManager getInstance() {
        return INSTANCE;
    }

    public void request(PrefetchRequest request, PrefetchCallback callback) {
        String kept = PrefetchResultCache.get(request.requestParam);
        if (kept != null) {
            if (callback != null) {
                callback.onSuccess(kept);
            }
            return;
        }
        request.requestClient.execute();
    }
}
