/*
 * List widget contract that also receives the partner recycler's list events and exposes the blank
 * header height.
 */
package com.taobao.android.searchbaseframe.business.srp.list;

import android.widget.RelativeLayout;

import com.taobao.android.searchbaseframe.business.srp.list.uikit.PartnerRecyclerView;
import com.taobao.android.searchbaseframe.widget.IViewWidget;

public interface IBaseSrpListWidget extends PartnerRecyclerView.ListEventListener, IViewWidget<Void, RelativeLayout> {
    int getBlankHeight();

    void setBlankHeight(int placeHolderHeight);
}
