package com.taobao.android.filleritem.protocol;

import android.app.Activity;

/**
 * What the host gives the filler module (Filler.setTools): its sku panel, image loader,
 * navigation, toast, loading and empty views, the cards' view events, tracker and logger. The
 * optional ones may be null.
 */
public interface Tools {
    SkuDisplayer skuDisplayer(Activity activity);

    ImageLoader imageLoader();

    Nav nav();

    IToast toast();

    com.taobao.android.filleritem.LoadingView loadingView(Activity activity);

    EmptyView emptyView(Activity activity);

    IViewEvent viewEvent();

    Tracker tracker();

    ILogger logger();
}
