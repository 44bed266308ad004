/*
 * Receives the answer to whether an address on the address book screen should be offered a
 * recommended station. Each callback hides the progress view. The bind-station dialog opens for
 * the stored addressId only when the result is non-null and needRecommendStation is true; failures
 * do nothing further.
 */
package com.taobao.android.address.core.request;

import android.view.View;

import com.taobao.android.address.core.activity.AddressBookActivity;
import com.taobao.android.trade.boost.request.mtop.MtopRequestListener;

import mtopsdk.mtop.domain.MtopResponse;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class CheckRecommendStationListener implements MtopRequestListener<CheckRecommendStationResult> {
    @RootContext
    protected AddressBookActivity activity;

    public String addressId;

    @Override
    public void onSuccess(CheckRecommendStationResult checkRecommendStationResult) {
        activity.progressView.setVisibility(View.GONE);
        if (checkRecommendStationResult != null) {
            Boolean result = checkRecommendStationResult.needRecommendStation;
            // A null Boolean counts as false here, so the unboxing in this condition cannot throw.
            if (result != null && result) {
                activity.showBindStationDialog(addressId);
            }
        }
    }

    @Override
    public void onFailure(MtopResponse mtopResponse) {
        activity.progressView.setVisibility(View.GONE);
    }

    @Override
    public void onSystemFailure(MtopResponse mtopResponse) {
        activity.progressView.setVisibility(View.GONE);
    }
}
