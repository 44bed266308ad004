/*
 * Immutable carrier of the component whose change set off a linkage. The trigger is fixed at
 * construction and may be null.
 */
package com.taobao.wireless.trade.mcart.sdk.engine;

import com.taobao.wireless.trade.mcart.sdk.co.Component;

/**
 * 一次组件联动：哪个组件的变化触发了它
 */
public class LinkageNotification {

    private final Component trigger;

    public LinkageNotification(Component trigger) {
        this.trigger = trigger;
    }

    public Component getTrigger() {
        return trigger;
    }
}
