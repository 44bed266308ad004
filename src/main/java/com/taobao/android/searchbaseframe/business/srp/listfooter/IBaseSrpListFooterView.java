/*
 * View contract the footer widget uses to reach the container, insert a footer view at a position,
 * and remove one.
 */
package com.taobao.android.searchbaseframe.business.srp.listfooter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.android.searchbaseframe.widget.IView;

public interface IBaseSrpListFooterView
        extends IView<LinearLayout, IBaseSrpListFooterPresenter> {

    ViewGroup getListFooterContainer();

    void addToListFooter(View v, int index);

    void removeListFooter(View v);
}
