/*
 * Stand-in for the Weex SDK's list view (com.taobao.weex.ui.view.refresh.wrapper.BounceRecyclerView):
 * a frame around the list that a Weex list component shows, which moves the list (its inner view)
 * when it is pulled past its ends. Called members only.
 */
package com.taobao.weex.ui.view.refresh.wrapper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

public class BounceRecyclerView extends FrameLayout {

    private final RecyclerView innerView;

    public BounceRecyclerView(Context context) {
        super(context);
        innerView = new RecyclerView(context);
        addView(innerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** the list itself, which a pull past an end moves */
    public RecyclerView getInnerView() {
        return innerView;
    }
}
