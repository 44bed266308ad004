package com.taobao.wireless.trade.mcart.sdk.utils;

/**
 * One topic of the notification center; setChanged is opened to the center, which marks a change
 * right before it notifies.
 */
class Observable extends java.util.Observable {

    @Override
    public synchronized void setChanged() {
        super.setChanged();
    }
}
