/*
 * A container for Dinamic-rendered cards that inflates no layout of its own. It calls build() from
 * its constructor and registers itself as the single GENERAL unit with index -1. The
 * DinamicViewBinder from ViewBinderManager slot 10 therefore binds directly onto this view.
 */
package com.taobao.tao.recommend2.viewmodel;

import android.content.Context;

import com.taobao.tao.recommend2.model.RecommendBaseModel;
import com.taobao.tao.recommend2.view.widget.ViewProcessType;

import java.util.List;

public class DinamicViewContainer extends BaseViewContainer<DinamicViewBinder> {

  public DinamicViewContainer(Context context) {
    super(context);
    // Building here means the unit list is ready as soon as the container is constructed.
    build();
  }

  @Override
  protected void onCreateView() {

  }

  @Override
  protected DinamicViewBinder createBinder() {
    return (DinamicViewBinder) ViewBinderManager.INSTANCE.getBinderInstance(10);
  }

  @Override
  protected void buildViewBindList(List<ViewProcessUnit> viewBindList) {
    viewBindList.add(new ViewProcessUnit(ViewProcessType.GENERAL, this, -1));
  }

  @Override
  protected void onFinishInflateFromXML() {

  }

  @Override
  protected void onBindData(RecommendBaseModel data) {

  }

  @Override
  protected void onShow() {

  }

  @Override
  protected void onHide() {

  }


}
