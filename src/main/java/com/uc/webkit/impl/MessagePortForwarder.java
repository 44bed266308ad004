/*
 * Carries message callbacks from a MessagePort to a listener. It turns the raw event name and
 * ports into a ScriptEvent whose ports are wrapped as MessagePortImpl.
 */
package com.uc.webkit.impl;

import com.uc.webkit.EventListener;
import com.uc.webkit.ScriptEvent;

import org.chromium.content_public.browser.MessagePort;

final class MessagePortForwarder implements MessagePort.a {

    final MessagePortImpl port;
    final EventListener.ListenerAdapter callback;

    MessagePortForwarder(MessagePortImpl port, EventListener.ListenerAdapter callback) {
        this.port = port;
        this.callback = callback;
    }

    @Override
    public void a(String event, MessagePort[] ports) {
        // The source passed to onEvent is the MessagePortImpl that registered this forwarder, not
        // the raw port that fired.
        callback.onEvent(port, new ScriptEvent(event, MessagePortImpl.wrapPorts(ports)));
    }
}
