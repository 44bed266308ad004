/*
 * Wraps a SuccPhenixEvent and exposes it through the AliImageSuccEvent type, holding the wrapped
 * event in a final field.
 */
package com.taobao.android;

import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class SuccPhenixEventAdapter implements AliImageSuccEvent {
    private final SuccPhenixEvent mSuccPhenixEvent;

    public SuccPhenixEventAdapter(SuccPhenixEvent succPhenixEvent) {
        mSuccPhenixEvent = succPhenixEvent;
    }
}
