/*
 * Goods row that also tracks an edit mode, starting at NON and replaced whenever setEditMode is
 * called. All goods data comes from CartGoodsComponent.
 */
package com.alibaba.android.cart.kit.model;

import com.alibaba.android.cart.kit.core.EditMode;
import com.alibaba.android.cart.kit.core.IEditable;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

/**
 * 可编辑的商品行（有效、预售、预购的商品）
 */
public class EditableGoodsComponent extends CartGoodsComponent implements IEditable {

    private EditMode mEditMode = EditMode.NON;

    public EditableGoodsComponent(CartFrom from) {
        super(from);
    }

    @Override
    public void setEditMode(EditMode mode) {
        mEditMode = mode;
    }

    public EditMode getEditMode() {
        return mEditMode;
    }
}
