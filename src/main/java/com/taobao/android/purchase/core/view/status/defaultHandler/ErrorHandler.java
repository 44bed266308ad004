/*
 * Default error handler that shows the response's ret message as a short toast.
 */
package com.taobao.android.purchase.core.view.status.defaultHandler;

import android.content.Context;
import android.widget.Toast;

import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.purchase.core.view.status.IError;

import mtopsdk.mtop.domain.MtopResponse;

public class ErrorHandler implements IError {

    @Override
    public void onError(PurchasePresenter presenter, Context context, int requestType, MtopResponse response) {
        // A null response shows nothing, so the error passes silently.
        if (response != null) {
            Toast.makeText(context, response.getRetMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
