/*
 * View contract for the search result page: it places child views in the coordinator or the root
 * frame, and it moves and recolours the coordinator.
 */
package com.taobao.android.searchbaseframe.business.srp.page;

import android.view.View;
import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.widget.IView;

public interface IBaseSrpPageView extends IView<FrameLayout, IBaseSrpPagePresenter> {

    void addViewInCoordinator(View child, int pos);

    void addViewInFrame(View child);

    void addViewInFrame(View child, int pos);

    void setTranslationY(float y);

    void removeViewInFrame(View child);

    void setCoordinatorLayoutBgColor(int color);
}
