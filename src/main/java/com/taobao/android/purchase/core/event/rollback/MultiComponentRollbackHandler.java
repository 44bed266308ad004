/*
 * Restores recorded data for a list of components but refreshes no UI. Unlike the single-component
 * handler, its constructor records nothing, so callers call recordData before rollback.
 */
package com.taobao.android.purchase.core.event.rollback;

import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.List;

/**
 * RollbackHandler that works with multi components
 */

public class MultiComponentRollbackHandler implements RollbackHandler {

    List<IDMComponent> mComponents;

    /**
     * The list is kept as given, not copied, so later changes to it change which components are
     * recorded and restored.
     */
    public MultiComponentRollbackHandler(List<IDMComponent> components) {
        mComponents = components;
    }

    @Override
    public void rollback() {
        rollbackData(mComponents);
    }

    public void recordData() {
        if (mComponents != null) {
            for (IDMComponent component : mComponents) {
                if (component != null) {
                    component.record();
                }
            }
        }
    }

    /**
     * A null list or null elements are skipped.
     */
    private void rollbackData(List<IDMComponent> components) {
        if (components != null) {
            for (IDMComponent component :
                    components) {
                if (component != null) {
                    component.rollBack();
                }
            }
        }
    }

}
