/*
 * Carries one component change to the page's LinkageDelegate: what the page should do, the kind of
 * linkage, the component that changed, and a refresh-structure flag. The constructor fixes all
 * four values and there are no setters, so a notification cannot be altered after it is built.
 */
package com.taobao.wireless.trade.mbuy.sdk.engine;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** One change of a component that the page has to answer. */
public class LinkageNotification {

    private LinkageAction linkageAction;
    private LinkageType linkageType;
    private Component trigger;
    private boolean refreshStructure;

    public LinkageNotification(LinkageAction linkageAction, LinkageType linkageType, Component trigger,
                               boolean refreshStructure) {
        this.linkageAction = linkageAction;
        this.linkageType = linkageType;
        this.trigger = trigger;
        this.refreshStructure = refreshStructure;
    }

    public LinkageAction getLinkageAction() {
        return linkageAction;
    }

    public LinkageType getLinkageType() {
        return linkageType;
    }

    public Component getTrigger() {
        return trigger;
    }

    public boolean isRefreshStructure() {
        return refreshStructure;
    }
}
