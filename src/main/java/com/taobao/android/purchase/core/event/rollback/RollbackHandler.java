/*
 * Shared contract for the rollback handlers: one call restores recorded component data.
 */
package com.taobao.android.purchase.core.event.rollback;

public interface RollbackHandler {

    /**
     * Rollback recorded data
     */
    public void rollback();
}
