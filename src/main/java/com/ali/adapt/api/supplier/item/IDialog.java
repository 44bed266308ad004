/*
 * Defines the dialog calls a supplied dialog must answer. These cover showing, hiding, dismissing
 * and cancelling; content from a layout resource or a view; title; cancel behaviour; and the
 * cancel, dismiss and key listeners.
 */
package com.ali.adapt.api.supplier.item;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dialog that the adapt host's supplier hands out, in the app's own look.
 */
public interface IDialog {

    boolean isShowing();

    void show();

    void hide();

    void dismiss();

    /**
     * Finds a view in the dialog's content by its id.
     */
    View findViewById(int id);

    void setContentView(int layoutResID);

    /**
     * The content view can be set with or without layout params.
     */
    void setContentView(View view);

    void setContentView(View view, ViewGroup.LayoutParams params);

    void setTitle(CharSequence title);

    /**
     * The title can be given as text or as a string resource id.
     */
    void setTitle(int titleId);

    void setCancelable(boolean flag);

    void setCanceledOnTouchOutside(boolean cancel);

    void cancel();

    void setOnCancelListener(DialogInterface.OnCancelListener listener);

    void setOnDismissListener(DialogInterface.OnDismissListener listener);

    void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener);
}
