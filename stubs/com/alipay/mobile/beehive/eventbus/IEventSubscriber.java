/*
 * Stand-in for the Alipay beehive event bus's subscriber (com.alipay.mobile.beehive.eventbus.IEventSubscriber).
 */
package com.alipay.mobile.beehive.eventbus;

public interface IEventSubscriber {
    void onEvent(String name, Object data);
}
