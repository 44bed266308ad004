/*
 * Goods row model that wraps the engine's ItemComponent and adopts its parent. It also keeps flags
 * for being last in the shop or group and the image URL actually loaded, and its subclasses only
 * change the row's type.
 */
package com.alibaba.android.cart.kit.model;

import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

/**
 * 列表中的一行商品：包着引擎的ItemComponent，记着它是否是店铺/分组中的最后一件
 */
public class CartGoodsComponent extends Component {

    private ItemComponent mItemComponent;
    private boolean mIsLastOne;
    private boolean mIsLastOneInGroup;
    private String mRealPicUrl;

    public CartGoodsComponent(CartFrom from) {
        super(from);
    }

    public ItemComponent getItemComponent() {
        return mItemComponent;
    }

    public void setItemComponent(ItemComponent itemComponent) {
        mItemComponent = itemComponent;
        if (itemComponent != null) {
            // Adopting the item's parent keeps the wrapper under the same parent as the item it
            // shows. A null item leaves the current parent unchanged.
            setParent(itemComponent.getParent());
        }
    }

    public boolean getIsLastOne() {
        return mIsLastOne;
    }

    public void setIsLastOne(boolean isLastOne) {
        mIsLastOne = isLastOne;
    }

    public void setIsLastOneInGroup(boolean isLastOneInGroup) {
        mIsLastOneInGroup = isLastOneInGroup;
    }

    /** 这一行实际加载的图片地址（经过图片策略） */
    public String getRealPicUrl() {
        return mRealPicUrl;
    }

    public void setRealPicUrl(String realPicUrl) {
        mRealPicUrl = realPicUrl;
    }
}
