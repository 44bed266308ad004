/*
 * Base for holders whose views live in a fixed container of the hosting purchase activity. The
 * context must be that activity, and setParentContainer must run before makeView. makeView
 * attaches the subclass's content to the container with MATCH_PARENT size unless inflation already
 * returned the container itself, and callers always get the container back.
 */
package com.taobao.tao.purchase.ui.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.tao.purchase.PurchaseCoreActivity;

public abstract class FixedViewHolder extends PurchaseViewHolder {

    protected ViewGroup parent;

    protected PurchaseCoreActivity activity;

    public FixedViewHolder(Context context) {
        super(context);
        activity = (PurchaseCoreActivity) context;
    }

    public void setParentContainer(int parentResourceId) {
        parent = (ViewGroup) activity.findViewById(parentResourceId);
    }

    @Override
    protected View makeView() {
        View content = inflateContentView();
        if (parent != content) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            parent.addView(content, lp);
        }
        return parent;
    }

    @Override
    protected void bindData() {
    }

    protected abstract View inflateContentView();
}
