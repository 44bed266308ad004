// Stand-in for the UI kit's immersive frame layout (com.taobao.uikit.immersive.TBInsetFrameLayout):
// a frame layout that, on an immersive (edge-to-edge) page, keeps its content out from under the
// status bar by the window's top inset. Called members only (its constructors).
package com.taobao.uikit.immersive;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TBInsetFrameLayout extends FrameLayout {

    public TBInsetFrameLayout(Context context) {
        super(context);
        setFitsSystemWindows(true);
    }

    public TBInsetFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFitsSystemWindows(true);
    }

    public TBInsetFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFitsSystemWindows(true);
    }
}
