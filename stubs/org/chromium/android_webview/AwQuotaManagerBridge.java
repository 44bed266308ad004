/*
 * Stand-in for the browser engine's web storage quota bridge
 * (org.chromium.android_webview.AwQuotaManagerBridge, its members shortened by the engine's build):
 * without the engine no page stores anything, so there are no origins, every usage and quota is 0
 * and a deletion has nothing to remove. Each answer reaches its callback at once.
 */
package org.chromium.android_webview;

import org.chromium.base.Callback;

public class AwQuotaManagerBridge {

    /** The origins with their quotas and usages, read in parallel by index. */
    public static final class a {
        public final String[] a;
        public final long[] b;
        public final long[] c;

        public a(String[] origins, long[] quotas, long[] usages) {
            this.a = origins;
            this.b = quotas;
            this.c = usages;
        }
    }

    /** The engine's native handle: none. */
    public long a;

    /** All origins. */
    public void a(Callback callback) {
        callback.onResult(new a(new String[0], new long[0], new long[0]));
    }

    /** An origin's usage. */
    public void a(String origin, Callback<Long> callback) {
        if (callback != null) callback.onResult(0L);
    }

    /** An origin's quota. */
    public void b(String origin, Callback<Long> callback) {
        if (callback != null) callback.onResult(0L);
    }

    /** Deletes an origin's storage. */
    public void a(String origin) {
    }

    /** Deletes all storage. */
    public void b() {
    }

    public void nativeDeleteWorkerOrigin(long nativeHandle, String name) {
    }
}
