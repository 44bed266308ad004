/*
 * Handles a tap on an installment option: flips its checked state, then registers a callback on
 * the activity's view builder that, when it runs, shows the component's warning as a toast if one
 * is present.
 */
package com.taobao.tao.purchase.event;

import android.text.TextUtils;
import android.view.View;

import com.taobao.android.magic.event.DefaultEvent;
import com.taobao.android.magic.event.Subscriber;
import com.taobao.tao.purchase.PurchaseCoreActivity;
import com.taobao.tao.purchase.ui.PurchaseViewBuilder;
import com.taobao.tao.purchase.utils.AdjustOrderCallback;
import com.taobao.tao.purchase.utils.PurchaseUtils;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentComponent;

public class CheckInstallmentSubscriber implements Subscriber<DefaultEvent> {

    @Override
    public void inform(DefaultEvent event) {
        Object[] args = event.getArgs();
        final InstallmentComponent installmentComponent = (InstallmentComponent) args[0];
        View anchor = (View) args[1];
        // Toggles rather than sets, so repeated taps alternate the state.
        installmentComponent.setChecked(!installmentComponent.isChecked());
        // The anchor view's context must be the purchase activity, or the cast throws
        // ClassCastException.
        PurchaseCoreActivity activity = (PurchaseCoreActivity) anchor.getContext();
        PurchaseViewBuilder purchaseViewBuilder = activity.viewBuilder;
        purchaseViewBuilder.setAdjustOrderCallback(new AdjustOrderCallback() {
            @Override
            public void execute() {
                String warning = installmentComponent.getWarning();
                // A null or empty warning shows nothing.
                if(!TextUtils.isEmpty(warning)){
                    PurchaseUtils.showToast(warning);
                }

            }
        });
    }
}
