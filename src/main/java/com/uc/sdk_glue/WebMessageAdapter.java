/*
 * Turns an export WebMessage into a ScriptEvent, passing its data as the event name and its ports,
 * unwrapped by WebMessagePortImpl, as the listeners.
 */
package com.uc.sdk_glue;

import com.uc.webkit.EventListener;
import com.uc.webkit.ScriptEvent;
import com.uc.webview.export.WebMessage;

public final class WebMessageAdapter extends ScriptEvent {
    WebMessage message;

    public WebMessageAdapter(WebMessage message) {
        // message must be non-null, since it is dereferenced here before the field is set.
        super(message.getData(), WebMessagePortImpl.unwrapPorts(message.getPorts()));
        this.message = message;
    }

    @Override
    public final String getName() {
        return this.message.getData();
    }

    @Override
    public final EventListener[] getListeners() {
        // Ports are unwrapped again on each call, from the message's current ports.
        return WebMessagePortImpl.unwrapPorts(this.message.getPorts());
    }
}
