/*
 * Stand-in for the Weex SDK's component (com.taobao.weex.ui.component.WXComponent): an element of
 * a rendered page and the Android view that hosts it.
 */
package com.taobao.weex.ui.component;

import android.view.View;

public class WXComponent {
    private View mHost;

    public View getHostView() {
        return mHost;
    }
}
