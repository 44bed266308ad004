/*
 * Keeps one loading dialog per class, rebuilt whenever it is asked for from a different context.
 * Repeated create calls from one page therefore return the same dialog, and a later hide reaches
 * it.
 */
package com.taobao.android.tmghklocal.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The one loading dialog of a page: create hands back the shown one, so that a later hide closes it.
 */
public class LoadingDialog extends Dialog {

    private static LoadingDialog sDialog;

    private final Context mHost;
    private final TextView mText;

    private LoadingDialog(Context context) {
        super(context);
        mHost = context;
        LinearLayout layout = new LinearLayout(context);
        layout.addView(new ProgressBar(context));
        mText = new TextView(context);
        layout.addView(mText);
        setContentView(layout);
        setCancelable(false);
    }

    public static synchronized LoadingDialog create(Context context, LoadingSet loading) {
        // Contexts are compared by identity: a new page gets a new dialog, and the old one is
        // dropped from the static field.
        if (sDialog == null || sDialog.mHost != context) {
            sDialog = new LoadingDialog(context);
        }
        if (loading != null) {
            sDialog.mText.setText(loading.text);
        }
        return sDialog;
    }

    @Override
    public void hide() {
        // Dismisses rather than only hiding the window.
        dismiss();
    }
}
