// Stand-in for the cart SDK's list row of one item (com.taobao.cart.protocol.model.CartGoodsComponent):
// wraps the engine's ItemComponent with the row's edit state; called members only.
package com.taobao.cart.protocol.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;

public class CartGoodsComponent extends Component {

    private final ItemComponent mItemComponent;
    private boolean mEditStatus;
    private boolean mIsLastOne;
    private String mRealPicUrl;

    public CartGoodsComponent(ItemComponent itemComponent) {
        super(itemComponent != null ? itemComponent.getData() : new JSONObject());
        mItemComponent = itemComponent;
        if (itemComponent != null) {
            setParent(itemComponent.getParent());
        }
    }

    public ItemComponent getItemComponent() {
        return mItemComponent;
    }

    public boolean getEditStatus() {
        return mEditStatus;
    }

    public void setEditStatus(boolean editStatus) {
        mEditStatus = editStatus;
    }

    /** Whether this row is the last item of its shop. */
    public boolean getIsLastOne() {
        return mIsLastOne;
    }

    public void setIsLastOne(boolean isLastOne) {
        mIsLastOne = isLastOne;
    }

    /** The picture url the row really loaded (after the image strategy). */
    public String getRealPicUrl() {
        return mRealPicUrl;
    }

    public void setRealPicUrl(String realPicUrl) {
        mRealPicUrl = realPicUrl;
    }
}
