/*
 * Wraps a core EventListener so it can serve as an exported WebMessagePort. Posting, closing and
 * setting a callback each forward to the listener, with messages wrapped in WebMessageAdapter and
 * callbacks in WebMessageCallbackAdapter. The static helpers convert port arrays in both
 * directions for messages that carry ports.
 */
package com.uc.sdk_glue;

import android.os.Handler;

import com.uc.webkit.EventListener;
import com.uc.webview.export.WebMessage;
import com.uc.webview.export.WebMessagePort;

public final class WebMessagePortImpl extends WebMessagePort {
    private EventListener mPort;

    WebMessagePortImpl(EventListener eventListener) {
        this.mPort = eventListener;
    }

    @Override // com.uc.webview.export.WebMessagePort
    public final void postMessage(WebMessage webMessage) {
        this.mPort.onMessage(new WebMessageAdapter(webMessage));
    }

    @Override // com.uc.webview.export.WebMessagePort
    public final void close() {
        this.mPort.release();
    }

    @Override // com.uc.webview.export.WebMessagePort
    public final void setWebMessageCallback(WebMessagePort.WebMessageCallback webMessageCallback) {
        // Same as the two-argument form with a null Handler.
        setWebMessageCallback(webMessageCallback, null);
    }

    @Override // com.uc.webview.export.WebMessagePort
    public final void setWebMessageCallback(WebMessagePort.WebMessageCallback webMessageCallback, Handler handler) {
        // A null callback is passed through as null, so the core listener gets no adapter.
        this.mPort.setCallback(webMessageCallback == null ? null : new WebMessageCallbackAdapter(this, webMessageCallback), handler);
    }

    public static WebMessagePort[] wrapPorts(EventListener[] eventListenerArr) {
        if (eventListenerArr == null) {
            return null;
        }
        WebMessagePortImpl[] portArr = new WebMessagePortImpl[eventListenerArr.length];
        for (int i = 0; i < eventListenerArr.length; i++) {
            portArr[i] = new WebMessagePortImpl(eventListenerArr[i]);
        }
        return portArr;
    }

    /**
     * Returns null for a null array. Any element that is not a WebMessagePortImpl leaves a null at
     * its index; for example, [impl, otherPort] becomes [listener, null]. For arrays made by
     * wrapPorts, the original listeners come back in order.
     */
    public static EventListener[] unwrapPorts(WebMessagePort[] webMessagePortArr) {
        if (webMessagePortArr == null) {
            return null;
        }
        EventListener[] eventListenerArr = new EventListener[webMessagePortArr.length];
        for (int i = 0; i < webMessagePortArr.length; i++) {
            if (webMessagePortArr[i] instanceof WebMessagePortImpl) {
                eventListenerArr[i] = ((WebMessagePortImpl) webMessagePortArr[i]).mPort;
            }
        }
        return eventListenerArr;
    }
}
