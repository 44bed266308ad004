/*
 * Shows a single modal progress window while a request runs and removes it when loading ends. The
 * window is kept in a field, so repeated show calls reuse the open window instead of stacking
 * dialogs. Finishing clears the field, so the next show builds a fresh window.
 */
package com.taobao.android.purchase.core.view.status.defaultHandler;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.purchase.core.view.status.ILoading;
import com.taobao.android.purchase.core.view.widget.Container;
import com.taobao.htao.android.R;

public class LoadingHandler implements ILoading {

    private Container mWindow;

    @Override
    public void onShowLoading(PurchasePresenter presenter, final Context context, int requestType) {
        // Only the first show after a finish creates a window; later calls do nothing until
        // onFinishLoading clears the field.
        if (mWindow == null) {
            mWindow = new Container(context, R.style.Dialog_Status_Container);
            mWindow.setContentView(View.inflate(context, R.layout.purchase_progressbar_layout, null));
            mWindow.initPosition();
            mWindow.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    //取消强退
                    dialog.dismiss();
                    // Cancelling the progress window, for example with back, also finishes the
                    // hosting activity, so the user leaves the page instead of staying on it half
                    // loaded.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
            mWindow.show();
        }
    }

    @Override
    public void onFinishLoading(PurchasePresenter presenter, Context context, int requestType) {
        if (mWindow != null) {
            mWindow.dismiss();
            mWindow = null;
        }
    }
}
