// Stand-in for the live SDK's user behaviour tracker (com.taobao.live.ubee.Ubee), an analytics
// service: it keeps the scrollable views that pages hand it to watch, and reports nothing.
package com.taobao.live.ubee;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class Ubee {

    private static final Ubee INSTANCE = new Ubee();

    private final List<View> mScrollableViews = new ArrayList<View>();

    public static Ubee instance() {
        return INSTANCE;
    }

    public void addScrollableView(View view) {
        if (view != null && !mScrollableViews.contains(view)) {
            mScrollableViews.add(view);
        }
    }

    public void removeScrollableView(View view) {
        mScrollableViews.remove(view);
    }
}
