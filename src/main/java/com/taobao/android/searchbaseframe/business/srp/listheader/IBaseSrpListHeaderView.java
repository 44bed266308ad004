/*
 * View contract the header widget uses to reach the container, insert a header view at a position,
 * and remove one.
 */
package com.taobao.android.searchbaseframe.business.srp.listheader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.android.searchbaseframe.widget.IView;

public interface IBaseSrpListHeaderView
        extends IView<LinearLayout, IBaseSrpListHeaderPresenter> {

    ViewGroup getListHeaderContainer();

    void addToListHeader(View v, int index);

    void removeListHeader(View v);
}
