package com.taobao.tao.recommend3.container;

import android.content.Context;
import android.view.View;

/**
 * The empty cell that stands where a template cannot be shown.
 */
public class NestedEmptyView extends View {

    public NestedEmptyView(Context context) {
        super(context);
    }
}
