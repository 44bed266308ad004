/*
 * Stand-in for the Weex SDK's frame view (com.taobao.weex.ui.view.WXFrameLayout): the host view of
 * a div component.
 */
package com.taobao.weex.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

public class WXFrameLayout extends FrameLayout {
    public WXFrameLayout(Context context) {
        super(context);
    }

    /** links the view back to the component it hosts; nothing here reads the link back */
    public void holdComponent(com.taobao.weex.ui.component.WXComponent component) {
    }
}
