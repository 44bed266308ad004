/*
 * Web view that reports its scroll position to DragObserverLayout by reading the vertical scroll
 * offset of its own first child view.
 */
package com.taobao.android.searchbaseframe.business.srp.web.uikit;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.util.AttributeSet;
import android.view.View;

public class SearchWebView extends WVUCWebView implements DragObserverLayout.PositionReporter{

    public SearchWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SearchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchWebView(Context context) {
        super(context);
    }

    @Override
    public int getScrollPosition() {
        // With no child views it returns Integer.MAX_VALUE, the same value DragObserverLayout uses
        // for a child that cannot report.
        int count = getChildCount();
        int scrollY;
        if(count > 0){
            View internalWeb = getChildAt(0);
            scrollY = internalWeb.getScrollY();
        }
        else {
            scrollY = Integer.MAX_VALUE;
        }
        return scrollY;
    }
}
