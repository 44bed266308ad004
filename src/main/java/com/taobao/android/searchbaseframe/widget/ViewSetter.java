package com.taobao.android.searchbaseframe.widget;

import android.support.annotation.NonNull;

/**
 * Puts a widget's view into its place in the parent, and takes it out again.
 */
public interface ViewSetter {
    void onAddView(@NonNull android.view.View componentView);

    void onRemoveView(@NonNull android.view.View componentView);
}
