/*
 * Builds listener instances bound to a context. The factory method calls the private constructor,
 * which stores the context and fills the activity field only when the context is an
 * AddressBookActivity. For any other context the activity field is left unset.
 */
package com.taobao.android.address.core.request;

import android.content.Context;

import com.taobao.android.address.core.activity.AddressBookActivity;

public final class CheckRecommendStationListener_
        extends CheckRecommendStationListener {

    private Context context_;

    private CheckRecommendStationListener_(Context context) {
        context_ = context;
        init_();
    }

    public static CheckRecommendStationListener_ getInstance_(Context context) {
        return new CheckRecommendStationListener_(context);
    }

    private void init_() {
        if (context_ instanceof AddressBookActivity) {
            activity = ((AddressBookActivity) context_);
        } else {
            String formatted_ = "Due to Context class " + context_.getClass().getSimpleName()
                    + ", the @RootContext AddressBookActivity won't be populated";
        }
    }
}
