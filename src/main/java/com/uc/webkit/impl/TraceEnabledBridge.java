/*
 * Forwards each change of the trace switch to TraceEvent.setATraceEnabled, so ATrace tracing
 * follows the switch's on or off state.
 */
package com.uc.webkit.impl;

import org.chromium.base.TraceEvent;

final class TraceEnabledBridge implements TraceSettings.TraceSwitch.Listener {
    final WebViewAwInit starter;

    TraceEnabledBridge(WebViewAwInit starter) {
        this.starter = starter;
    }

    @Override
    public final void onTraceEnabledChanged(boolean enabled) {
        TraceEvent.setATraceEnabled(enabled);
    }
}
