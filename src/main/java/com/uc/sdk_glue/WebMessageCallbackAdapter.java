/*
 * Turns core script events on a port into WebMessageCallback.onMessage calls. The message is built
 * from the event name plus the event's listeners wrapped as ports.
 */
package com.uc.sdk_glue;

import com.uc.webkit.EventListener;
import com.uc.webkit.ScriptEvent;
import com.uc.webview.export.WebMessage;
import com.uc.webview.export.WebMessagePort;

final class WebMessageCallbackAdapter extends EventListener.ListenerAdapter {
    final WebMessagePortImpl port;
    final WebMessagePort.WebMessageCallback callback;

    WebMessageCallbackAdapter(WebMessagePortImpl portImpl, WebMessagePort.WebMessageCallback webMessageCallback) {
        this.port = portImpl;
        this.callback = webMessageCallback;
    }

    @Override // com.uc.webkit.EventListener.ListenerAdapter
    public final void onEvent(EventListener eventListener, ScriptEvent scriptEvent) {
        // Each event gets a new WebMessagePortImpl around the delivering listener, not the stored
        // port. Null listeners produce null ports.
        this.callback.onMessage(new WebMessagePortImpl(eventListener), new WebMessage(scriptEvent.getName(), WebMessagePortImpl.wrapPorts(scriptEvent.getListeners())));
    }
}
