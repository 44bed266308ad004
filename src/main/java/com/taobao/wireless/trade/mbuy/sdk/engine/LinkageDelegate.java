package com.taobao.wireless.trade.mbuy.sdk.engine;

/** The page that answers component changes. */
public interface LinkageDelegate {
    void respondToLinkage(LinkageNotification linkageNotification);
}
