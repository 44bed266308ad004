/*
 * Stand-in for the browser engine's geolocation permissions store (its name shortened by the
 * engine's build): the origins allowed to read the location, kept for this process.
 */
package org.chromium.android_webview;

import java.util.HashSet;
import java.util.Set;

import org.chromium.base.Callback;

public class aq {
    private final Set<String> allowed = new HashSet<String>();

    /** Forgets an origin. */
    public synchronized void a(String origin) {
        allowed.remove(origin);
    }

    /** Allows an origin. */
    public synchronized void b(String origin) {
        allowed.add(origin);
    }

    /** Forgets all origins. */
    public synchronized void a() {
        allowed.clear();
    }

    /** Whether an origin is allowed. */
    public void a(String origin, Callback<Boolean> callback) {
        boolean result;
        synchronized (this) {
            result = allowed.contains(origin);
        }
        callback.onResult(result);
    }

    /** The allowed origins. */
    public void a(Callback<Set<String>> callback) {
        Set<String> result;
        synchronized (this) {
            result = new HashSet<String>(allowed);
        }
        callback.onResult(result);
    }
}
