package com.alibaba.triver.tools.prefetch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** What a mini app prefetched: the static and the dynamic results, in the order they came; the prefetch tool shows them. */
public class PrefetchResult implements Serializable {
    private final List<String> staticResult = new ArrayList<>();
    private final List<String> dynamicResult = new ArrayList<>();

    public synchronized void addStaticResult(String result) {
        staticResult.add(result);
    }

    public synchronized void addDynamicResult(String result) {
        dynamicResult.add(result);
    }

    public synchronized List<String> getStaticResult() {
        return new ArrayList<>(staticResult);
    }

    public synchronized List<String> getDynamicResult() {
        return new ArrayList<>(dynamicResult);
    }
}
