/*
 * View contract for the result list, covering the app bar partner, blank header height and
 * visibility, and the vertical smooth scrolling the presenter asks of the view.
 */
package com.taobao.android.searchbaseframe.business.srp.list;

import android.support.annotation.NonNull;
import android.widget.RelativeLayout;

import com.taobao.android.searchbaseframe.business.common.list.IBaseListView;
import com.taobao.android.searchbaseframe.business.srp.header.uikit.SearchAppBarLayout;

public interface IBaseSrpListView extends IBaseListView<RelativeLayout, IBaseSrpListPresenter> {
    @NonNull
    SearchAppBarLayout.AppBarPartner getAppBarPartner();

    void setBlankHeaderHeight(int height);

    void setBlankHeaderHeightVisibility(int visibility);

    void smoothScrollBy(int dy);

    int getBlankHeight();

    void setBlankHeight(int height);
}
