package com.taobao.popupcenter.popOperation;

/**
 * One pop-up that a page's pop center queues: it shows itself when the center's strategy lets
 * it, and tells the center through finishPopOperation when it is done.
 */
public interface IPopOperation {

    /** The strategy (its priority class) that the center orders this pop-up by. */
    String getStrategyIdentifier();

    void show();

    boolean isShown();

    /** How long, in ms, the center waits for this pop-up once shown; 0 for no limit. */
    long getShowTimeout();
}
