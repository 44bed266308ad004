package com.taobao.android.address.core.request;

import android.content.Context;

import com.taobao.android.address.core.activity.AddressPickerActivity;

public final class QueryRmdAddressInfoListener_
        extends QueryRmdAddressInfoListener {

    private Context context_;

    private QueryRmdAddressInfoListener_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a new instance on every call. Pass an AddressPickerActivity; any other context leaves
     * activity null in the callbacks.
     */
    public static QueryRmdAddressInfoListener_ getInstance_(Context context) {
        return new QueryRmdAddressInfoListener_(context);
    }

    private void init_() {
        if (context_ instanceof AddressPickerActivity) {
            activity = ((AddressPickerActivity) context_);
        } else {
            String formatted_ = "Due to Context class " + context_.getClass().getSimpleName()
                    + ", the @RootContext AddressPickerActivity won't be populated";
        }
    }
}
