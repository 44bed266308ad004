/*
 * Stand-in for the Weex SDK's list view (com.taobao.weex.ui.view.listview.WXRecyclerView): the
 * RecyclerView that a Weex list renders into. No Weex renderer is in this app, so none is created.
 */
package com.taobao.weex.ui.view.listview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

public class WXRecyclerView extends RecyclerView {

    public WXRecyclerView(Context context) {
        super(context);
    }
}
