package com.taobao.android.trade.cart.model;

import com.alibaba.android.cart.kit.model.ActionBarComponent;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

/**
 * The cart page's big header row at the top of the list: title, goods count, the manage button
 * and a subtitle; taller when a banner row follows it.
 */
public class HeaderBarComponent extends ActionBarComponent {

    private String mSubTitle;
    private boolean mHasTopSpecialComponent;

    public HeaderBarComponent(CartFrom from) {
        super(from);
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
    }

    /** a banner row follows the header */
    public boolean hasTopSpecialComponenet() {
        return mHasTopSpecialComponent;
    }

    public void setHasTopSpecialComponent(boolean hasTopSpecialComponent) {
        mHasTopSpecialComponent = hasTopSpecialComponent;
    }
}
