/*
 * Starts or stops editing of one goods item. An EditableGoodsComponent parameter has its edit mode
 * toggled, NON to EDIT or EDIT to NON, and the engine then refreshes so the row is redrawn in the
 * new mode. Anything else returns FAILURE.
 */
package com.alibaba.android.cart.kit.event.subscriber;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartSubscriber;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.core.EditMode;
import com.alibaba.android.cart.kit.core.ICartAdapter;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.model.EditableGoodsComponent;
import com.taobao.android.trade.event.EventResult;

/**
 * 编辑单个商品
 */
public class EditGoodsSubscriber extends AbsCartSubscriber {
    @Override
    protected EventResult onHandleEvent(CartEvent event) {
        Object object = event.getParam();
        EventResult result;

        if (object != null && object instanceof EditableGoodsComponent) {
            EditableGoodsComponent goods = (EditableGoodsComponent) object;

            if (goods.getEditMode() == EditMode.NON) {
                goods.setEditMode(EditMode.EDIT);
            } else if (goods.getEditMode() == EditMode.EDIT) {
                goods.setEditMode(EditMode.NON);
            }

            AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> engine = event.getEngine();

            // The refresh comes after the mode change so the redraw reads the new value. It runs
            // even when the mode was neither NON nor EDIT and so was not changed.
            engine.refresh(); // 刷新

            result = EventResult.SUCCESS;
        } else {
            result = EventResult.FAILURE;
        }

        return result;
    }
}
