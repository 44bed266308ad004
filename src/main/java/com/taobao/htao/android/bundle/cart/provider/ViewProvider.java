/*
 * Supplies the cart's own UI pieces through the ViewInterceptor hooks and is annotated for static
 * injection into CartViewInterceptor. It hands out the extended action bar, bottom charge bar and
 * adapter, and returns null from the custom view holder and component reorder hooks.
 */
package com.taobao.htao.android.bundle.cart.provider;

import android.content.Context;
import android.view.ViewGroup;

import com.taobao.cart.protocol.inject.definition.ViewInterceptor;
import com.taobao.cart.protocol.inject.wrapper.CartViewInterceptor;
import com.taobao.cart.protocol.view.adapter.CartAbstractAdapter;
import com.taobao.cart.protocol.view.holder.ActionBarViewHolder;
import com.taobao.cart.protocol.view.holder.BottomChargeViewHolder;
import com.taobao.cart.protocol.view.holder.CartBaseViewHolder;
import com.taobao.htao.android.bundle.cart.adapter.CartAdapterExt;
import com.taobao.htao.android.bundle.cart.ui.CartActionBarViewHolderExt;
import com.taobao.htao.android.bundle.cart.ui.CartBottomChargeViewHolderExt;
import com.taobao.tao.purchase.inject.Implementation;
import com.taobao.tao.purchase.inject.InjectType;
import com.taobao.wireless.trade.mcart.sdk.co.Component;

import java.util.List;

@Implementation(injectType = InjectType.STATIC, target = CartViewInterceptor.class)
public class ViewProvider implements ViewInterceptor {

    /**
     * Returns null for every viewType, so no custom holder is supplied from here.
     */
    @Override
    public CartBaseViewHolder getCustomViewHolder(Context context, int viewType) {
        return null;
    }

    @Override
    public ActionBarViewHolder getActionBarView(Context context, ViewGroup parent) {
        // Each call builds a new holder; nothing is cached in this class.
        return new CartActionBarViewHolderExt(context, parent);
    }

    @Override
    public BottomChargeViewHolder getBottomChargeViewHolder(Context context, ViewGroup parent) {
        return new CartBottomChargeViewHolderExt(context, parent);
    }

    @Override
    public CartAbstractAdapter getAdapter(Context context) {
        return new CartAdapterExt(context);
    }


    /**
     * Returns null rather than a list, whatever the input.
     */
    @Override
    public List<Component> reorderComponent(List<Component> list) {
        return null;
    }
}
