// Stand-in for the cart SDK's view injection wrapper (com.taobao.cart.protocol.inject.wrapper.CartViewInterceptor):
// hands each request on to the ViewInterceptor that InjectEngine put into its static field; without
// one there is nothing to show (null); called members only.
package com.taobao.cart.protocol.inject.wrapper;

import android.content.Context;
import android.view.ViewGroup;

import com.taobao.cart.protocol.inject.definition.ViewInterceptor;
import com.taobao.cart.protocol.view.adapter.CartAbstractAdapter;
import com.taobao.cart.protocol.view.holder.ActionBarViewHolder;
import com.taobao.cart.protocol.view.holder.BottomChargeViewHolder;
import com.taobao.tao.purchase.inject.ExternalInject;

public class CartViewInterceptor {

    @ExternalInject
    public static ViewInterceptor viewInterceptor;

    public static ActionBarViewHolder getActionBarView(Context context, ViewGroup parent, String title) {
        return viewInterceptor != null ? viewInterceptor.getActionBarView(context, parent) : null;
    }

    public static BottomChargeViewHolder getBottomChargeViewHolder(Context context, ViewGroup parent) {
        return viewInterceptor != null ? viewInterceptor.getBottomChargeViewHolder(context, parent) : null;
    }

    public static CartAbstractAdapter getCartAdapter(Context context) {
        return viewInterceptor != null ? viewInterceptor.getAdapter(context) : null;
    }
}
