/*
 * Ends editing of a single goods row. When the event parameter is an EditableGoodsComponent, its
 * edit mode is flipped between NON and EDIT and the engine is asked to redraw. Any other
 * parameter, including null, returns FAILURE and changes nothing.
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
 * 编辑商品(单个)完成事件
 */
public class EditGoodsFinishSubscriber extends AbsCartSubscriber {
    @Override
    protected EventResult onHandleEvent(CartEvent event) {
        Object object = event.getParam();
        EventResult result;

        if (object != null && object instanceof EditableGoodsComponent) {
            EditableGoodsComponent goods = (EditableGoodsComponent) object;

            // Only NON and EDIT are swapped. Any other EditMode value is left as it is, but the
            // refresh still runs and SUCCESS is still returned.
            if (goods.getEditMode() == EditMode.NON) {
                goods.setEditMode(EditMode.EDIT);
            } else if (goods.getEditMode() == EditMode.EDIT) {
                goods.setEditMode(EditMode.NON);
            }

            AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> engine = event.getEngine();

            engine.refresh(); // 刷新

            result = EventResult.SUCCESS;
        } else {
            result = EventResult.FAILURE;
        }

        return result;
    }
}
