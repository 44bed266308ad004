/*
 * An unchecked error of the event code, such as a handler message that cannot be sent.
 */
package com.taobao.android.trade.event;

public class EventCenterException extends RuntimeException {

    public EventCenterException(String detailMessage) {
        super(detailMessage);
    }
}
