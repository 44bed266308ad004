/*
 * Adapts a TBDialog to the plain IDialog interface. The constructor keeps the application context
 * for resolving string resources and builds the TBDialog from the given context, so that context
 * must be an Activity. Content and title calls become TBDialog's setCustomView and setTitle, while
 * show, hide, dismiss and the listener setters pass straight through.
 */
package com.ali.adapt.impl.supplier;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ali.adapt.api.supplier.item.IDialog;
import com.taobao.tao.util.TBDialog;

public class AliDialog implements IDialog {
    private final Context mContext;
    private final TBDialog mDialog;

    public AliDialog(Context context) {
        // Used only by setTitle(int) to look up strings, so the stored context is the
        // application's and not the Activity.
        mContext = context.getApplicationContext();
        // The cast throws ClassCastException unless the context passed in is an Activity.
        mDialog = new TBDialog((Activity) context);
    }

    @Override
    public boolean isShowing() {
        return mDialog.isShowing();
    }

    @Override
    public void show() {
        mDialog.show();
    }

    @Override
    public void hide() {
        mDialog.hide();
    }

    @Override
    public void dismiss() {
        mDialog.dismiss();
    }

    @Override
    public View findViewById(int id) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void setContentView(int layoutResID) {
        mDialog.setCustomView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        mDialog.setCustomView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // params must be a RelativeLayout.LayoutParams, because it is cast before it is passed on.
        mDialog.setCustomView(view, (RelativeLayout.LayoutParams) params);
    }

    @Override
    public void setTitle(CharSequence title) {
        // TBDialog takes the title as a String, so any styling in title is lost at this point.
        mDialog.setTitle(title.toString());
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the resource through the application context and then reuses the CharSequence
        // overload.
        setTitle(mContext.getString(titleId));
    }

    @Override
    public void setCancelable(boolean flag) {
        mDialog.setCancelable(flag);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void cancel() {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mDialog.setOnCancelListener(listener);
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        mDialog.setOnKeyListener(onKeyListener);
    }
}
