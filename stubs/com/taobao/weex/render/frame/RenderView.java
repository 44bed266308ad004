// Stand-in for the Weex native renderer's view (com.taobao.weex.render.frame.RenderView): the view the
// renderer draws a page into; it takes touches as any view does. Called members only.
package com.taobao.weex.render.frame;

import android.content.Context;
import android.widget.FrameLayout;

public class RenderView extends FrameLayout {

    public RenderView(Context context) {
        super(context);
    }
}
