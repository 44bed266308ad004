/*
 * Builds listener instances bound to a context. The factory method calls the private constructor,
 * which stores the context and fills the activity field only when the context is an
 * AddressAddNewActivity. For any other context the activity field is left unset.
 */
package com.taobao.android.address.core.request;

import android.content.Context;

import com.taobao.android.address.core.activity.AddressAddNewActivity;

public final class QueryAssociateAddressListener_
        extends QueryAssociateAddressListener {

    private Context context_;

    private QueryAssociateAddressListener_(Context context) {
        context_ = context;
        init_();
    }

    public static QueryAssociateAddressListener_ getInstance_(Context context) {
        return new QueryAssociateAddressListener_(context);
    }

    private void init_() {
        if (context_ instanceof AddressAddNewActivity) {
            activity = ((AddressAddNewActivity) context_);
        } else {
            String formatted_ = "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext AddressAddNewActivity won't be populated";
        }
    }
}
