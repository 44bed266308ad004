package com.taobao.android.purchase.core.view.status;

import android.content.Context;

import com.taobao.android.purchase.core.PurchasePresenter;

/**
 * What the page shows for one request's loading state; requestType is one of StatusManager's TYPE_*.
 */
public interface ILoading {
    void onShowLoading(PurchasePresenter presenter, Context context, int requestType);

    void onFinishLoading(PurchasePresenter presenter, Context context, int requestType);
}
