/*
 * Gives the cart UI the root layout passed in and builds an action bar inside its fl_action_bar
 * container. The action bar holder comes from CartViewInterceptor. When it is the extended holder,
 * it gets a back-reference to this manager, and title updates with the goods count go through it.
 */
package com.taobao.htao.android.bundle.cart.ui;

import android.app.Activity;
import android.view.ViewGroup;

import com.taobao.android.cart.core.ui.BaseUIManager;
import com.taobao.cart.protocol.inject.wrapper.CartViewInterceptor;
import com.taobao.cart.protocol.view.holder.ActionBarViewHolder;
import com.taobao.htao.android.bundle.cart.R;

public class CartUIManager extends BaseUIManager {

    public CartUIManager(Activity activity, ViewGroup rootViewLayout) {
        super(activity);
        mLayoutRoot = rootViewLayout ;
    }

    @Override
    protected void initView() {
        ViewGroup actionBarGroup = (ViewGroup) mLayoutRoot.findViewById(R.id.fl_action_bar);
        actionBarView = CartViewInterceptor.getActionBarView(mActivity, actionBarGroup, "");
        if (actionBarView != null) {
            actionBarView.makeView(null);
            if (actionBarView instanceof CartActionBarViewHolderExt) {
                ((CartActionBarViewHolderExt) actionBarView).setBaseUIManager(this);
            }
        }
    }

    private ActionBarViewHolder actionBarView;


    @Override
    public void setActionBarTitle(int goodsNum) {
        // Before initView, or when no holder was returned, title updates are dropped.
        if (actionBarView != null) {
            actionBarView.setTitle(goodsNum);
        }
    }

}
