/*
 * Takes the associate-address query reply for the editor activity. The raw onSuccess casts the
 * result and hands it to the typed overload. That overload marks the save as succeeded and shows
 * the returned addresses as suggestions.
 */
package com.taobao.android.address.core.request;

import com.taobao.android.address.core.activity.AddressEditorActivity;
import com.taobao.android.trade.boost.request.mtop.MtopRequestListener;

import mtopsdk.mtop.domain.MtopResponse;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class EditorQueryAssociateAddressListener implements MtopRequestListener{

    @RootContext
    protected AddressEditorActivity activity;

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
        activity.showSuggestions(result.addresses);
    }

    @Override
    public void onSystemFailure(MtopResponse mtopResponse) {

    }
}
