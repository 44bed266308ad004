/*
 * Stand-in for the maker's DinamicX template engine (com.taobao.android.dinamicx), a renderer,
 * which this app does not hold: the root view of a rendered template.
 */
package com.taobao.android.dinamicx;

import android.content.Context;
import android.widget.FrameLayout;

public class DXRootView extends FrameLayout {

    public DXRootView(Context context) {
        super(context);
    }
}
