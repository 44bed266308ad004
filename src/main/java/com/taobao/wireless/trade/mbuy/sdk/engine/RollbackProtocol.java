package com.taobao.wireless.trade.mbuy.sdk.engine;

/** Undoes a local change when the request it triggered fails. */
public interface RollbackProtocol {
    void rollback();
}
