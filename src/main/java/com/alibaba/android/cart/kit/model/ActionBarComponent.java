/*
 * Title-bar row model that holds the goods count, the title and the current edit mode. The mode
 * starts as NON and changes only through setEditMode.
 */
package com.alibaba.android.cart.kit.model;

import com.alibaba.android.cart.kit.core.EditMode;
import com.alibaba.android.cart.kit.core.IEditable;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

/**
 * 购物车标题栏：商品数与编辑按钮
 */
public class ActionBarComponent extends Component implements IEditable {

    private EditMode mEditMode = EditMode.NON;

    public ActionBarComponent(CartFrom from) {
        super(from);
    }

    @Override
    public void setEditMode(EditMode mode) {
        mEditMode = mode;
    }

    public EditMode getEditMode() {
        return mEditMode;
    }

    private int mGoodsNum;
    private String mTitle;

    public int getGoodsNum() {
        return mGoodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        mGoodsNum = goodsNum;
    }

    /**
     * Overrides the base component's title with the locally set one, which is null until setTitle
     * runs.
     */
    @Override
    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
