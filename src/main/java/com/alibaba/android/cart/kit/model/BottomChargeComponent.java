/*
 * Footer row model that wraps the engine's FooterComponent together with the current edit mode and
 * whether the discount detail panel is open. Both are plain state that setters write and readers
 * query.
 */
package com.alibaba.android.cart.kit.model;

import com.taobao.wireless.trade.mcart.sdk.co.biz.FooterComponent;
import com.alibaba.android.cart.kit.core.EditMode;
import com.alibaba.android.cart.kit.core.IEditable;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

/**
 * 购物车底部结算栏：全选、合计与结算（编辑时为删除）
 */
public class BottomChargeComponent extends Component implements IEditable {

    private EditMode mEditMode = EditMode.NON;

    public BottomChargeComponent(CartFrom from) {
        super(from);
    }

    @Override
    public void setEditMode(EditMode mode) {
        mEditMode = mode;
    }

    public EditMode getEditMode() {
        return mEditMode;
    }

    private FooterComponent mFooterComponent;
    /**
     * Defaults to false, so the panel starts closed.
     */
    private boolean mVisibilityForDiscountDetailPanel;

    /** 引擎的结算栏数据 */
    public FooterComponent getFooterComponent() {
        return mFooterComponent;
    }

    /**
     * Stores the reference itself, so this row shares the engine's footer object rather than
     * holding a copy.
     */
    public void setFooterComponent(FooterComponent footerComponent) {
        mFooterComponent = footerComponent;
    }

    /** 优惠明细面板是否展开 */
    public boolean getVisibilityForDiscountDetailPanel() {
        return mVisibilityForDiscountDetailPanel;
    }

    public void setVisibilityForDiscountDetailPanel(boolean visible) {
        mVisibilityForDiscountDetailPanel = visible;
    }
}
