/*
 * A goods row view holder that keeps the base goods binding and adds one change: in either edit
 * mode it hides the SKU layout. FACTORY is the entry point the cart kit uses to create it. FACTORY
 * always passes EditableGoodsComponent as the data class, and the constructor passes it on to
 * GoodsViewHolder unchanged.
 */
package com.taobao.android.trade.cart.holder;

import android.content.Context;
import android.view.View;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.EditMode;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.IViewHolderFactory;
import com.alibaba.android.cart.kit.holder.GoodsViewHolder;
import com.alibaba.android.cart.kit.model.EditableGoodsComponent;

public class HTaobaoGoodsViewHolder extends GoodsViewHolder {

    /**
     * Creates holders for the view-holder registry. The constructor stays public for callers that
     * need a subclass of EditableGoodsComponent as the data class.
     */
    public static final IViewHolderFactory<View, EditableGoodsComponent, HTaobaoGoodsViewHolder> FACTORY
            = new IViewHolderFactory<View, EditableGoodsComponent, HTaobaoGoodsViewHolder>() {
        @Override
        public HTaobaoGoodsViewHolder create(Context context,
                                             AbsCartEngine<?, ? extends ICartAdapterView<?>> engine) {
            return new HTaobaoGoodsViewHolder(context,
                    engine,
                    EditableGoodsComponent
                            .class);
        }
    };

    public HTaobaoGoodsViewHolder(Context context, AbsCartEngine<?, ? extends ICartAdapterView<?>> engine,
                                 Class<? extends EditableGoodsComponent> dataClass) {
        super(context, engine, dataClass);
    }

    @Override
    protected void onBind(EditableGoodsComponent data) {
        super.onBind(data);
        // The hiding runs after super.onBind, so it overrides whatever visibility the base binding
        // set. INVISIBLE keeps the SKU area's space, so the row layout does not shift in edit
        // mode.
        if (EditMode.EDIT == data.getEditMode() || EditMode.EDIT_ALL == data.getEditMode()) {
            if (mLayoutSku != null) {
                mLayoutSku.setVisibility(View.INVISIBLE);
            }
        }
    }
}
