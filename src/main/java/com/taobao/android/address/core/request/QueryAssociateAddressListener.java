/*
 * Takes the associate-address query reply for the add-new activity. The raw onSuccess casts the
 * result and hands it to the typed overload. That overload marks the save as succeeded and passes
 * the returned addresses to onReceveSuggestAddress.
 */
package com.taobao.android.address.core.request;

import com.taobao.android.address.core.activity.AddressAddNewActivity;
import com.taobao.android.trade.boost.request.mtop.MtopRequestListener;

import mtopsdk.mtop.domain.MtopResponse;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class QueryAssociateAddressListener implements MtopRequestListener {

    @RootContext
    protected AddressAddNewActivity activity;

    @Override
    public void onSuccess(Object result){
        // The raw listener type delivers Object, so this cast relies on the request producing a
        // QueryAssociateAddressListResult.
        this.onSuccess((QueryAssociateAddressListResult)result);
    }

    @Override
    public void onFailure(MtopResponse o) {

    }

    public void onSuccess(QueryAssociateAddressListResult result){
        activity.setSaveSucceeded(true);
        activity.onReceveSuggestAddress(result.addresses);
    }

    @Override
    public void onSystemFailure(MtopResponse mtopResponse) {

    }
}
