package com.alibaba.triver.prefetch.http;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The answers of a mini app's prefetched HTTP requests (a request sent with "isPrefetch"): each is kept until a page
 * sends the same request (same app, url, method and data), which it then answers once; the mini app's network bridge
 * drops them all when it goes ({@link Holder#release()}).
 */
public class PrefetchHttpManager {
    private final Map<String, Object> responses = new ConcurrentHashMap<>();

    public static String key(String appId, String url, String method, String data) {
        return appId + "|" + (method == null ? "GET" : method.toUpperCase()) + "|" + url + "|" + (data == null ? "" : data);
    }

    public void put(String key, Object response) {
        responses.put(key, response);
    }

    /** The kept answer of that request, once; null when none was prefetched. */
    public Object take(String key) {
        return responses.remove(key);
    }

    public static class Holder {
        private static volatile PrefetchHttpManager instance;

        public static PrefetchHttpManager get() {
            if (instance == null) {
                synchronized (Holder.class) {
                    if (instance == null) {
                        instance = new PrefetchHttpManager();
                    }
                }
            }
            return instance;
        }

        public static void release() {
            instance = null;
        }
    }
}
