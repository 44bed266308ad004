/*
 * Handles the reply to a request that adds a station address while the picker activity is shown.
 * Each of the three callbacks first hides the activity's loading view. Success then hands the
 * stored deliverId back to the activity. A business failure shows a one-button alert with the
 * server's message, and a system failure shows one with an error text derived from the response
 * and the activity's resources.
 */
package com.taobao.android.address.core.request;

import android.view.View;

import com.taobao.android.address.core.activity.AddressPickerActivity;
import com.taobao.android.address.core.utils.AddressUtils;
import com.taobao.android.trade.boost.request.mtop.MtopRequestListener;
import com.taobao.android.trade.ui.dialog.TradeAlertDialog;

import mtopsdk.mtop.domain.MtopResponse;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class AddRmdAddressInfoListener implements MtopRequestListener<MtopResponse>{

    @RootContext
    protected AddressPickerActivity activity;

    /**
     * Must be set before the request completes, because onSuccess passes it unchanged to
     * agencyFinish.
     */
    public String deliverId;

    @Override
    public void onSuccess(MtopResponse result) {
        activity.pvLoading.setVisibility(View.GONE);
        activity.agencyFinish(deliverId);
    }

    @Override
    public void onFailure(MtopResponse mtopResponse) {
        activity.pvLoading.setVisibility(View.GONE);
        showAlertDialog(mtopResponse.getRetMsg());
    }

    @Override
    public void onSystemFailure(MtopResponse mtopResponse) {
        activity.pvLoading.setVisibility(View.GONE);
        showAlertDialog(AddressUtils.getErrorMsgForSystemError(mtopResponse, activity.getResources()));
    }

    protected void showAlertDialog(String message){
        TradeAlertDialog dialog = new TradeAlertDialog();
        dialog.setDisplayCancelButton(false);
        dialog.setMessage(message);
        dialog.show(activity.getFragmentManager(), "");
    }
}
