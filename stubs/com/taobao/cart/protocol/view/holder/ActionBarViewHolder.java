// Stand-in for the cart SDK's action bar holder (com.taobao.cart.protocol.view.holder.ActionBarViewHolder):
// the app's bar content is inflated into the given parent; called members only.
package com.taobao.cart.protocol.view.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class ActionBarViewHolder extends CartBaseViewHolder {

    protected ViewGroup parent;

    public ActionBarViewHolder(Context context) {
        super(context);
    }

    protected abstract View inflateContentView();

    @Override
    protected View makeView() {
        return inflateContentView();
    }

    /** Makes the bar and puts it into the parent (once), then binds param. */
    public View makeView(Object param) {
        View view = getView();
        if (parent != null && view != null && view != parent && view.getParent() == null) {
            parent.addView(view);
        }
        bindData();
        return view;
    }

    public abstract void setOnclickListener(View.OnClickListener listener);

    public abstract void setTitle(int goodsNum);
}
