/*
 * WebView whose window-focus and touch handlers catch any exception thrown by the base
 * implementation and print its stack trace instead of letting it propagate.
 */
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class WxWebView extends WebView {
    public WxWebView(Context context) {
        super(context);
    }

    public WxWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WxWebView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus){
        try {
            super.onWindowFocusChanged(hasWindowFocus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If the base handler throws, the event is reported as consumed because this starts as
        // true.
        boolean reuslt=true;
        try {
            reuslt=super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reuslt;
    }
}
