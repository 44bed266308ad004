/*
 * Fills the builder's injected fields: both listeners come from their getInstance_ factories, and
 * the activity field is set only when the given context is the picker activity. getInstance_
 * builds a new builder on every call.
 */
package com.taobao.android.address.core.view.builder;

import android.content.Context;
import android.util.Log;

import com.taobao.android.address.core.activity.AddressPickerActivity;
import com.taobao.android.address.core.request.AddRmdAddressInfoListener_;
import com.taobao.android.address.core.request.QueryRmdAddressInfoListener_;

public final class AgencyAddressBuilder_
        extends AgencyAddressBuilder
{

    private Context context_;

    private AgencyAddressBuilder_(Context context) {
        context_ = context;
        init_();
    }

    public static AgencyAddressBuilder_ getInstance_(Context context) {
        return new AgencyAddressBuilder_(context);
    }

    private void init_() {
        addRmdAddressInfoListener = AddRmdAddressInfoListener_.getInstance_(context_);
        queryRmdAddressInfoListener = QueryRmdAddressInfoListener_.getInstance_(context_);
        if (context_ instanceof AddressPickerActivity) {
            activity = ((AddressPickerActivity) context_);
        } else {
            // Any other context leaves activity null and only logs a warning; the builder's
            // methods that reach the activity need it set.
            String msg = "Due to Context class "+context_.getClass().getSimpleName()+", the @RootContext AddressPickerActivity won't be populated";
            Log.w("AgencyAddressBuilder_", msg);
        }
    }

}
