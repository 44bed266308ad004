/*
 * Handles open-URL events by passing each event's context and url to the injected navigation
 * protocol.
 */
package com.taobao.tao.purchase.event;

import com.taobao.android.magic.event.Subscriber;
import com.taobao.tao.purchase.definition.NavigateProtocol;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.taobao.tao.purchase.inject.Lazy;

public class OpenUrlSubscriber implements Subscriber<OpenUrlEvent> {
    @ExternalInject
    public Lazy<NavigateProtocol> navigator;

    public OpenUrlSubscriber() {
        // Fills the @ExternalInject field; without this step, navigator stays null and inform
        // throws.
        InjectEngine.inject(this);
    }

    @Override
    public void inform(OpenUrlEvent event) {
        // If the provider yields no navigator, the event is dropped without error.
        if (navigator.get() != null) {
            navigator.get().openUrl(event.context, event.url);
        }
    }
}
