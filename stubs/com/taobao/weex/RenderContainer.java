/*
 * Stand-in for the Weex SDK's render container (com.taobao.weex.RenderContainer): the frame that a
 * page instance draws into; no renderer draws here.
 */
package com.taobao.weex;

import android.content.Context;
import android.widget.FrameLayout;

public class RenderContainer extends FrameLayout {
    public RenderContainer(Context context) {
        super(context);
    }
}
