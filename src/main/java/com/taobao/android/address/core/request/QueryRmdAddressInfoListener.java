/*
 * Handles each outcome of the recommended-station query for AddressPickerActivity. Every outcome
 * first hides the loading view and then hands the agency builder a result. Only success passes
 * real data; both failure kinds pass null.
 */
package com.taobao.android.address.core.request;

import android.view.View;

import com.taobao.android.address.core.activity.AddressPickerActivity;
import com.taobao.android.trade.boost.request.mtop.MtopRequestListener;

import mtopsdk.mtop.domain.MtopResponse;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Shows the recommended station in the picker's agency panel; without one the panel is hidden.
 */
@EBean
public class QueryRmdAddressInfoListener implements MtopRequestListener<QueryRmdAddressInfoResult> {

    /**
     * Set from the hosting context, and only when that context is an AddressPickerActivity. Every
     * callback dereferences it.
     */
    @RootContext
    protected AddressPickerActivity activity;

    @Override
    public void onSuccess(QueryRmdAddressInfoResult result) {
        activity.pvLoading.setVisibility(View.GONE);
        activity.agencyAddressBuilder.loadRmdAddressInfo(result);
    }

    @Override
    public void onFailure(MtopResponse mtopResponse) {
        activity.pvLoading.setVisibility(View.GONE);
        // A business failure and a system failure are handled identically.
        activity.agencyAddressBuilder.loadRmdAddressInfo(null);
    }

    @Override
    public void onSystemFailure(MtopResponse mtopResponse) {
        activity.pvLoading.setVisibility(View.GONE);
        activity.agencyAddressBuilder.loadRmdAddressInfo(null);
    }
}
