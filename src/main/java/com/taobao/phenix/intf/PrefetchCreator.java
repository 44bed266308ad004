/*
 * Counts outstanding loads with an atomic counter shared by every URL's listeners. Whichever final
 * success or failure brings the counter to zero calls complete, which reports whether no failure
 * was seen.
 */
package com.taobao.phenix.intf;

import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.PrefetchEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fetches a list of images into the caches through the usual load path and reports to the complete
 * listener when the last one has succeeded or failed.
 */
public class PrefetchCreator {
    private final Phenix phenix;
    private final List<String> urls;
    private IPhenixListener<PrefetchEvent> completeListener;

    PrefetchCreator(Phenix phenix, List<String> urls) {
        this.phenix = phenix;
        // A copy, so changing the caller's list afterwards does not change what is fetched.
        this.urls = new ArrayList<>(urls);
    }

    public PrefetchCreator completeListener(IPhenixListener<PrefetchEvent> listener) {
        this.completeListener = listener;
        return this;
    }

    public void fetch() {
        // Set to the full count before any load starts, because a memory-cache hit calls its
        // listener inside fetch() and could otherwise reach zero early.
        final AtomicInteger left = new AtomicInteger(urls.size());
        final AtomicBoolean allSucceeded = new AtomicBoolean(true);
        // An empty list reports success at once.
        if (urls.isEmpty()) {
            complete(true);
            return;
        }
        for (String url : urls) {
            phenix.load(url).succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent event) {
                    // Intermediate images are ignored, so each URL is counted once, on its final
                    // result.
                    if (event.isIntermediate()) {
                        return false;
                    }
                    if (left.decrementAndGet() == 0) {
                        complete(allSucceeded.get());
                    }
                    return false;
                }
            }).failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent event) {
                    // Set before the decrement, so a success that finishes later still reports
                    // false.
                    allSucceeded.set(false);
                    if (left.decrementAndGet() == 0) {
                        complete(false);
                    }
                    return false;
                }
            }).fetch();
        }
    }

    /**
     * Without a listener, the result is dropped.
     */
    private void complete(boolean allSucceeded) {
        if (completeListener != null) {
            completeListener.onHappen(new PrefetchEvent(allSucceeded));
        }
    }
}
