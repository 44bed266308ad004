package com.taobao.uikit.extend.component.unify.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * The app's material dialog: a window holding the view its Builder was given.
 */
public class TBMaterialDialog extends Dialog {

    protected TBMaterialDialog(Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (builder.customView != null) {
            setContentView(builder.customView);
        }
    }

    public static class Builder {
        protected final Context context;
        protected View customView;
        protected boolean wrapInScrollView;
        protected boolean cardDialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            this.customView = view;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        /** Shown as a card: the content without the dialog's own frame. */
        public Builder cardDialog(boolean cardDialog) {
            this.cardDialog = cardDialog;
            return this;
        }

        public TBMaterialDialog build() {
            TBMaterialDialog dialog = new TBMaterialDialog(this);
            if (cardDialog && dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            return dialog;
        }
    }
}
