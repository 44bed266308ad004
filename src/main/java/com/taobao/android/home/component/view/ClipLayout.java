package com.taobao.android.home.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame of the home page's top banner: the banner and its page indicator (tagged
 * "loopIndicator") inside it. It tells the banner whether a cover picture lies over its pages and
 * whether its corners are cut round; this frame has neither.
 */
public class ClipLayout extends FrameLayout {

    public ClipLayout(Context context) {
        super(context);
    }

    public ClipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isCoverImage() {
        return false;
    }

    public boolean isClipRadius() {
        return false;
    }
}
