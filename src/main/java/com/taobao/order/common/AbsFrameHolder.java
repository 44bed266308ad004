/*
 * Builds a frame's view. A subclass inflates its content, and makeView adds that content, filling
 * both dimensions, to a parent container found by id or passed directly. It then returns the
 * parent.
 */
package com.taobao.order.common;

import android.view.View;
import android.view.ViewGroup;

public abstract class AbsFrameHolder {

    protected ViewGroup parent;
    protected AbsActivity mAbsAct;

    public AbsFrameHolder(AbsActivity act) {
        mAbsAct = act;
    }

    /**
     * @param parentRes parent资源id
     */
    public AbsFrameHolder setParentContainer(int parentRes) {
        // The activity's content must already be set, or findViewById returns null and makeView
        // attaches nothing.
        parent = (ViewGroup) mAbsAct.findViewById(parentRes);
        return this;
    }

    public AbsFrameHolder setParentContainer(ViewGroup parent) {
        this.parent = parent;
        return this;
    }

    protected abstract View inflateContentView();

    public View makeView() {
        View container = inflateContentView();
        // No add happens when the inflated view is the parent itself. With a null parent, the
        // content is not attached and null is returned.
        if (parent != container) {
            if (null != parent) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // addView throws IllegalStateException if the content already has another parent.
                parent.addView(container, params);
            }
        }
        return parent;
    }

    public void onDestroy() {
    }

}
