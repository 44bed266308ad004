/*
 * Turns a failed order request into feedback for the user and logs each error together with the
 * query that opened the page. A failed build on an Activity gets a dialog that cannot be
 * dismissed, whose buttons retry the build or finish the activity. Any other error, or a build
 * error on a plain Context, shows a short toast.
 */
package com.taobao.android.purchase.ui.status;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.purchase.core.view.status.IError;
import com.taobao.android.purchase.core.view.status.StatusManager;
import com.taobao.android.purchase.params.QueryKey;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The order page's errors: a failed build leaves no page, so it asks to try the query again or to
 * leave; a failed adjust or submit shows the server's message.
 */
public class ErrorHandler implements IError {
    private final QueryKey mQueryKey;

    public ErrorHandler(QueryKey queryKey) {
        mQueryKey = queryKey;
    }

    @Override
    public void onError(final PurchasePresenter presenter, final Context context, int requestType, MtopResponse response) {
        // A null response or an empty server message both fall back to the fixed network-problem
        // text.
        String message = response == null || TextUtils.isEmpty(response.getRetMsg()) ? "网络不给力，请稍后重试" : response.getRetMsg();
        UnifyLog.e("ErrorHandler", "onError", String.valueOf(requestType), message, "query", String.valueOf(mQueryKey));
        // A build error outside an Activity also toasts, because the back button has no Activity
        // to finish.
        if (requestType != StatusManager.TYPE_BUILD_ORDER_REQUEST || !(context instanceof Activity)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is not cancelable, so the user must choose either to retry or to leave.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry runs the whole page build again through the presenter that
                        // reported the error.
                        presenter.buildPurchasePage();
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).finish();
                    }
                }).show();
    }
}
