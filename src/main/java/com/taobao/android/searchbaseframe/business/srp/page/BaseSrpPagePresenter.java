/*
 * Builds the search result page's child widgets in a fixed order when the presenter is
 * initialised, relying on the widget's create methods.
 */
package com.taobao.android.searchbaseframe.business.srp.page;

import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.widget.AbsPresenter;

public class BaseSrpPagePresenter extends AbsPresenter<IBaseSrpPageView, BaseSrpPageWidget>
    implements IBaseSrpPagePresenter {
  private static final String LOG_TAG = BaseSrpPagePresenter.class.getSimpleName();

  @Override
  public void init() {
    getWidget().attachToContainer();
    // The header is optional. Exactly one list container follows: a single child in single-child
    // mode, otherwise a view pager. The ChiTu and error widgets are always created, and the
    // presenter subscribes to the widget's events only after every child exists.
    if (getWidget().getModel().isShowHeader()) {
      getWidget().createHeaderWidget();
    }

    if (getWidget().getModel().isSingleChildMode()) {
      getWidget().createSingleChildWidget();
    } else {
      getWidget().createViewPagerWidget();
    }
    getWidget().createChituWidget();
    getWidget().createErrorWidget();

    getWidget().subscribeEvent(this);
  }
}
