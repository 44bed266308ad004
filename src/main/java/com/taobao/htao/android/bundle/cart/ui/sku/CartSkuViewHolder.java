/*
 * Specializes the detail page's SKU picker for the cart: a click on the confirm bar is handled
 * here and never reaches the parent, while every other click is passed to the parent.
 */
package com.taobao.htao.android.bundle.cart.ui.sku;

import android.app.Activity;
import android.view.View;

import com.taobao.htao.android.bundle.cart.R;
import com.taobao.htao.android.bundle.detail.holder.SkuViewHolder;

public class CartSkuViewHolder extends SkuViewHolder {
    private SkuRefreshedListener mListener;

    public CartSkuViewHolder(Activity context, SkuRefreshedListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.detail_bar_confirm) {
            String newAddSkuId = getCheckedSkuId();
            // With no SKU checked, nothing happens and the picker stays open. A checked SKU closes
            // the picker first, and then its id goes to the listener if one was given.
            if (newAddSkuId != null) {
                hideSkuContent();
                if (mListener != null) {
                    mListener.onSkuRefreshed(newAddSkuId);
                }
            }
            return;
        }
        super.onClick(view);
    }

    public interface SkuRefreshedListener {
        void onSkuRefreshed(String skuId);
    }

}
