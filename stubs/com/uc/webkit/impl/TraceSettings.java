/*
 * Stand-in for the browser engine's trace settings: the trace switch tells its listener when
 * tracing is turned on or off.
 */
package com.uc.webkit.impl;

final class TraceSettings {

    static final class TraceSwitch {
        interface Listener {
            void onTraceEnabledChanged(boolean enabled);
        }
    }
}
