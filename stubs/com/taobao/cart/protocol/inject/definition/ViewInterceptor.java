// Stand-in for the cart SDK's view injection point (com.taobao.cart.protocol.inject.definition.ViewInterceptor):
// what an app provides to replace the cart's action bar, bottom charge bar, adapter and rows.
package com.taobao.cart.protocol.inject.definition;

import android.content.Context;
import android.view.ViewGroup;

import com.taobao.cart.protocol.view.adapter.CartAbstractAdapter;
import com.taobao.cart.protocol.view.holder.ActionBarViewHolder;
import com.taobao.cart.protocol.view.holder.BottomChargeViewHolder;
import com.taobao.cart.protocol.view.holder.CartBaseViewHolder;
import com.taobao.wireless.trade.mcart.sdk.co.Component;

import java.util.List;

public interface ViewInterceptor {

    CartBaseViewHolder getCustomViewHolder(Context context, int viewType);

    ActionBarViewHolder getActionBarView(Context context, ViewGroup parent);

    BottomChargeViewHolder getBottomChargeViewHolder(Context context, ViewGroup parent);

    CartAbstractAdapter getAdapter(Context context);

    List<Component> reorderComponent(List<Component> list);
}
