/*
 * Subclasses of AlertDialog and its Builder whose constructors forward unchanged to the platform
 * classes and add no behaviour.
 */
package com.taobao.uikit.extend.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class TBAlertDialog extends AlertDialog {

    public TBAlertDialog(Context context, boolean cancelable, final DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public TBAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public TBAlertDialog(Context context) {
        super(context);
    }

    /**
     * create() is not overridden, so this Builder produces whatever AlertDialog.Builder produces,
     * not a TBAlertDialog.
     */
    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context, int theme) {
            super(context, theme);
        }

        public Builder(Context context) {
            super(context);
        }


    }


}
