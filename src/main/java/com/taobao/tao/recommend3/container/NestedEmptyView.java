package com.taobao.tao.recommend3.container;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The empty cell that stands where a template cannot be shown: a frame with nothing in it, as the
 * home list's cells are frames.
 */
public class NestedEmptyView extends FrameLayout {

    public NestedEmptyView(Context context) {
        super(context);
    }
}
