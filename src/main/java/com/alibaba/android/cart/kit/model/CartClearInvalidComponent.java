/*
 * Header-row model for the invalid-goods section, holding a flag and the count of invalid goods as
 * plain fields with no checks.
 */
package com.alibaba.android.cart.kit.model;

import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

/**
 * 失效商品区的头：失效商品件数与一键清理
 */
public class CartClearInvalidComponent extends Component {

    private boolean mHasInvalid;
    private int mNum;

    public CartClearInvalidComponent(CartFrom from) {
        super(from);
    }

    public void setHasInvalid(boolean hasInvalid) {
        mHasInvalid = hasInvalid;
    }

    public int getNum() {
        return mNum;
    }

    /**
     * Any int is accepted here, and zero or negative values are not rejected.
     */
    public void setNum(int num) {
        mNum = num;
    }
}
