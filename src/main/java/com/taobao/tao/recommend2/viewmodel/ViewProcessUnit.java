package com.taobao.tao.recommend2.viewmodel;

import android.support.annotation.Nullable;
import android.view.View;

import com.taobao.tao.recommend2.view.widget.ViewProcessType;

/**
 * Pairs a view with the binder unit type that fills it. The view may be null when the bundle holds
 * the views, as with the share list icon.
 */
class ViewProcessUnit {
    @Nullable ViewProcessType processType;         // All possible types have been declared
    @Nullable View view;                           // View for the processor to bind
    int binderItemType;                            // All possible types have been declared

    // extra bundle for the processor for more options
    @Nullable private Object bundle;

    ViewProcessUnit(@Nullable ViewProcessType type, @Nullable View view, int binderItemType, @Nullable Object bundle) {
        this.processType = type;
        this.view = view;
        this.binderItemType = binderItemType;
        this.bundle = bundle;
    }

    /**
     * This variant creates a unit without a bundle, so getBundle returns null.
     */
    ViewProcessUnit(@Nullable ViewProcessType type, @Nullable View view, int binderItemType) {
        this(type, view, binderItemType, null);
    }

    @Nullable Object getBundle() {
        return bundle;
    }
}
