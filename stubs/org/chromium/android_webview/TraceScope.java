/*
 * Stand-in for the browser engine's trace scope: a systrace section from begin to close, through
 * the engine's TraceEvent; the two numbers name the engine's trace categories, which this
 * stand-in does not keep.
 */
package org.chromium.android_webview;

import org.chromium.base.TraceEvent;

public final class TraceScope implements AutoCloseable {

    private final String name;

    private TraceScope(String name) {
        this.name = name;
        TraceEvent.begin(name);
    }

    public static TraceScope begin(String name, int beginCategory, int endCategory) {
        return new TraceScope(name);
    }

    @Override
    public void close() {
        TraceEvent.end(name);
    }
}
