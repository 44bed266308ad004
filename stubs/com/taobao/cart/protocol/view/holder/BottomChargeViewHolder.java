// Stand-in for the cart SDK's bottom charge bar holder (com.taobao.cart.protocol.view.holder.BottomChargeViewHolder):
// the app's bar is inflated into the given parent and shown or hidden there; called members only.
package com.taobao.cart.protocol.view.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.wireless.trade.mcart.sdk.co.Component;

import java.util.List;

public abstract class BottomChargeViewHolder extends CartBaseViewHolder {

    protected ViewGroup parent;
    protected boolean isEditStatus;

    public BottomChargeViewHolder(Context context) {
        super(context);
    }

    protected abstract View inflateContentView();

    @Override
    protected View makeView() {
        return inflateContentView();
    }

    /** Makes the bar in its parent, then binds param. */
    public View makeView(Object param) {
        View view = getView();
        if (parent != null && view != null && view != parent && view.getParent() == null) {
            parent.addView(view);
        }
        bindData();
        return view;
    }

    @Override
    public void setIsEditStatus(boolean isEdit) {
        super.setIsEditStatus(isEdit);
        isEditStatus = isEdit;
    }

    public abstract void setComponentList(List<Component> componentList);

    public int getVisible() {
        View view = parent != null ? parent : mViewLayout;
        return view != null ? view.getVisibility() : View.GONE;
    }

    public void setVisible(int visible) {
        View view = parent != null ? parent : mViewLayout;
        if (view != null) {
            view.setVisibility(visible);
        }
    }
}
