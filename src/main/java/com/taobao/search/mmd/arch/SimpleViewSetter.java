/*
 * Adds a component's view to one container and removes it again. A null container turns both calls
 * into no-ops.
 */
package com.taobao.search.mmd.arch;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.searchbaseframe.widget.ViewSetter;

/** Puts a component's view into its container, and takes it out again. */
public class SimpleViewSetter implements ViewSetter {

    private final ViewGroup mContainer;

    public SimpleViewSetter(ViewGroup container) {
        mContainer = container;
    }

    @Override
    public void onAddView(@NonNull View componentView) {
        // The parent check skips a view that is already attached anywhere, which addView would
        // otherwise reject with an IllegalStateException.
        if (mContainer != null && componentView.getParent() == null) {
            mContainer.addView(componentView);
        }
    }

    @Override
    public void onRemoveView(@NonNull View componentView) {
        if (mContainer != null) {
            mContainer.removeView(componentView);
        }
    }
}
