/*
 * Shop row with an edit mode that starts at NON. BundleSplitJoinRule uses it to replace each
 * engine ShopComponent in a bundle.
 */
package com.alibaba.android.cart.kit.model;

import com.alibaba.android.cart.kit.core.EditMode;
import com.alibaba.android.cart.kit.core.IEditable;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

/**
 * 可编辑的店铺行
 */
public class EditableShopComponent extends CartShopComponent implements IEditable {

    private EditMode mEditMode = EditMode.NON;

    public EditableShopComponent(CartFrom from) {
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
