/*
 * Cart shop row that, on each status update, hides its split line and promotion text in place of
 * the base status handling.
 */
package com.taobao.htao.android.bundle.cart.ui;

import android.content.Context;
import android.view.View;

import com.taobao.cart.kit.view.holder.CartListItemViewShop;

public class HtaoCartListItemViewShop extends CartListItemViewShop {

    public HtaoCartListItemViewShop(Context context) {
        super(context);
    }

    @Override
    public void setStatus() {
        mViewSplitLine.setVisibility(View.GONE);
        mTextViewPromotion.setVisibility(View.GONE);
    }
}
