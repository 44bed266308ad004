/*
 * Builds listener instances bound to a context. The factory method calls the private constructor,
 * which stores the context and fills the activity field only when the context is an
 * AddressDecorActivity. Any other context leaves the activity field unset.
 */
package com.taobao.android.address.core.request;

import android.content.Context;

import com.taobao.android.address.core.activity.AddressDecorActivity;

public final class CompleteTownListener_
        extends CompleteTownListener {

    private Context context_;

    private CompleteTownListener_(Context context) {
        context_ = context;
        init_();
    }

    public static CompleteTownListener_ getInstance_(Context context) {
        return new CompleteTownListener_(context);
    }

    private void init_() {
        if (context_ instanceof AddressDecorActivity) {
            activity = ((AddressDecorActivity) context_);
        } else {
            String formatted_ = "Due to Context class " + context_.getClass().getSimpleName()
                    + ", the @RootContext AddressDecorActivity won't be populated";
        }
    }
}
