/*
 * Default empty-state handler that shows a fixed short toast asking the user to retry later,
 * ignoring the presenter, request type and response.
 */
package com.taobao.android.purchase.core.view.status.defaultHandler;

import android.content.Context;
import android.widget.Toast;

import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.purchase.core.view.status.IEmpty;

import mtopsdk.mtop.domain.MtopResponse;

public class EmptyHandler implements IEmpty {

    @Override
    public void onEmpty(PurchasePresenter presenter, Context context, int requestType, MtopResponse response) {
        Toast.makeText(context, "服务异常,请稍后重试!", Toast.LENGTH_SHORT).show();
    }
}
