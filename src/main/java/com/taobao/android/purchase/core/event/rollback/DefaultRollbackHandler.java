/*
 * Records one component's data as soon as the handler is built. On rollback it restores that
 * record and has the presenter's view manager refresh the current container, so the screen shows
 * the restored data.
 */
package com.taobao.android.purchase.core.event.rollback;

import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.ultron.common.model.IDMComponent;

/**
 * Default rollback handler
 * rollback component data and refresh UI
 */

public class DefaultRollbackHandler implements RollbackHandler {

    private IDMComponent mComponent;
    private PurchasePresenter mPresenter;

    public DefaultRollbackHandler(IDMComponent component, PurchasePresenter presenter) {

        mComponent = component;
        mPresenter = presenter;

        // The record is taken at construction, so rollback returns the component to its state at
        // that moment. A null component skips both steps, and the refresh still runs.
        if (mComponent != null) {
            mComponent.record();
        }
    }

    @Override
    public void rollback() {
        if (mComponent != null) {
            mComponent.rollBack();
        }

        if (mPresenter != null) {
            mPresenter.getViewManager().refreshCurrentContainer();
        }
    }
}
