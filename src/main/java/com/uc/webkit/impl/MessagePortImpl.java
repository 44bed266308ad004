/*
 * Wraps a MessagePort as an EventListener. Outgoing messages are unwrapped back to raw ports and
 * sent. Incoming ones come through MessagePortForwarder.
 */
package com.uc.webkit.impl;

import android.annotation.TargetApi;
import android.os.Handler;

import com.uc.webkit.EventListener;
import com.uc.webkit.ScriptEvent;

import org.chromium.content_public.browser.MessagePort;

@TargetApi(23) public final class MessagePortImpl extends EventListener {

    private MessagePortImpl(MessagePort p) {
        this.port = p;
    }

    @Override
    public void onMessage(ScriptEvent event) {
        // Event listeners are turned back into raw ports before sending, so each of them must be a
        // MessagePortImpl.
        this.port.a(event.getName(), unwrapPorts(event.getListeners()));
    }

    @Override
    public void release() {
        this.port.b();
    }

    @Override
    public void setCallback(ListenerAdapter l, Handler h) {
        // A null listener passes null to the port, which clears the callback. Otherwise a
        // forwarder bound to this wrapper is registered with the given Handler.
        this.port.a(l == null ? null : new MessagePortForwarder(this, l), h);
    }

    private MessagePort port;

    /**
     * Null input gives null. Otherwise each raw port gets a new wrapper at the same index, so an
     * empty array gives an empty array.
     */
    public static EventListener[] wrapPorts(MessagePort[] ports) {
        EventListener[] wrapped = ports == null ? null : new EventListener[ports.length];
        if (ports != null)
            for (int i = 0; i < ports.length; ++i)
                wrapped[i] = new MessagePortImpl(ports[i]);
        return wrapped;
    }

    /**
     * Reverses wrapPorts. Each element is cast to MessagePortImpl, so any other EventListener type
     * throws ClassCastException and a null element throws NullPointerException.
     */
    public static MessagePort[] unwrapPorts(EventListener[] ports) {
        MessagePort[] unwrapped = ports == null ? null : new MessagePort[ports.length];
        if (ports != null)
            for (int i = 0; i < ports.length; ++i)
                unwrapped[i] = ((MessagePortImpl) ports[i]).port;
        return unwrapped;
    }
}
