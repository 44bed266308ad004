/*
 * Meets the LoadingView interface with empty methods, so calls to show or dismiss have no visible
 * effect.
 */
package com.taobao.android.trade.cart.addon.impl;

import com.taobao.android.filleritem.LoadingView;

public class LoadingViewImpl implements LoadingView
{
    @Override
    public void showLoading(boolean enableInteract)
    {

    }

    @Override
    public void dismissLoading()
    {

    }
}
