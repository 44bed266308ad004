package com.taobao.android.purchase.core.view.status;

import android.content.Context;

import com.taobao.android.purchase.core.PurchasePresenter;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * What the page shows for one request's error state; requestType is one of StatusManager's TYPE_*.
 */
public interface IError {
    void onError(PurchasePresenter presenter, Context context, int requestType, MtopResponse response);
}
