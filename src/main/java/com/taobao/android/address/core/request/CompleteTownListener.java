/*
 * Fills in the street division code on the decor activity's address params and then saves the
 * address. Success copies the server's result string, while business and system failures store the
 * fixed value "-1" instead. Because of this, saveAddress runs in all three callbacks, whatever the
 * request's outcome.
 */
package com.taobao.android.address.core.request;

import com.taobao.android.address.core.activity.AddressDecorActivity;
import com.taobao.android.trade.boost.request.mtop.MtopRequestListener;

import mtopsdk.mtop.domain.MtopResponse;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class CompleteTownListener implements MtopRequestListener<CompleteTownResult> {
    @RootContext
    protected AddressDecorActivity activity;

    @Override
    public void onSuccess(CompleteTownResult result) {
        activity.addressParams.streetDivisionCode = result.result;
        activity.saveAddress();
    }

    @Override
    public void onFailure(MtopResponse mtopResponse) {
        activity.addressParams.streetDivisionCode = "-1";
        activity.saveAddress();
    }

    @Override
    public void onSystemFailure(MtopResponse mtopResponse) {
        activity.addressParams.streetDivisionCode = "-1";
        activity.saveAddress();
    }
}
