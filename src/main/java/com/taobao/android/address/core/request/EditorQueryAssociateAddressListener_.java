/*
 * Builds listener instances bound to a context. The factory method calls the private constructor,
 * which stores the context and fills the activity field only when the context is an
 * AddressEditorActivity. For any other context the activity field is left unset.
 */
package com.taobao.android.address.core.request;

import android.content.Context;

import com.taobao.android.address.core.activity.AddressEditorActivity;

public final class EditorQueryAssociateAddressListener_
        extends EditorQueryAssociateAddressListener {

    private Context context_;

    private EditorQueryAssociateAddressListener_(Context context) {
        context_ = context;
        init_();
    }

    public static EditorQueryAssociateAddressListener_ getInstance_(Context context) {
        return new EditorQueryAssociateAddressListener_(context);
    }

    private void init_() {
        if (context_ instanceof AddressEditorActivity) {
            activity = ((AddressEditorActivity) context_);
        } else {
            String formatted_ = "Due to Context class " + context_.getClass().getSimpleName()
                    + ", the @RootContext AddressEditorActivity won't be populated";
        }
    }
}
