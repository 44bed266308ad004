/*
 * A recommendation card that inflates the columns layout into itself and fixes its own height on
 * each bind. It exposes seven child views to the binder from ViewBinderManager slot 5 as units
 * numbered 0 to 6. The third ViewProcessUnit argument is the index that binder dispatches on, so a
 * view's number here and the binder's handling of that number must stay in step.
 */
package com.taobao.tao.recommend2.viewmodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taobao.htao.android.R;
import com.taobao.tao.recommend2.model.RecommendBaseModel;
import com.taobao.tao.recommend2.view.widget.ViewProcessType;
import com.taobao.tao.util.DensityUtil;

import java.util.List;

public class ColumnsViewContainer extends BaseViewContainer<ColumnsViewBinder> {


  /**
   * Height in dp. It is converted to pixels with DensityUtil.dip2px at bind time, so the card
   * keeps the same physical height on every screen density.
   */
  private static final float FIXED_HEIGHT = 280f;


  public ColumnsViewContainer(Context context) {
    super(context);
  }


  @Override protected void onCreateView() {
    LayoutInflater.from(getContext()).inflate(R.layout.recommend2_card_columns, this, true);
  }


  @Override
  protected void onBindData(RecommendBaseModel data) {
    // The height is written straight into the existing params. The container must therefore
    // already have layout params, for example from being added to a parent, before data is bound.
    ViewGroup.LayoutParams layoutParams = getLayoutParams();
    layoutParams.height = DensityUtil.dip2px(getContext(), FIXED_HEIGHT);
    setLayoutParams(layoutParams);
  }

  @Override protected ColumnsViewBinder createBinder() {
    // The binder is taken from the shared ViewBinderManager by slot 5 and cast. That slot has to
    // hold a ColumnsViewBinder.
    return (ColumnsViewBinder) ViewBinderManager.INSTANCE.getBinderInstance(5);
  }


  @Override protected void buildViewBindList(List<ViewProcessUnit> viewBindList) {
    // Order of registration does not matter; the index argument is what identifies each view to
    // the binder. TEXT, IMAGE and GENERAL select how each view is processed.
    viewBindList.add(new ViewProcessUnit(ViewProcessType.TEXT, findViewById(R.id.tv_title), 0));
    viewBindList.add(new ViewProcessUnit(ViewProcessType.TEXT, findViewById(R.id.tv_subtitle), 1));
    viewBindList.add(new ViewProcessUnit(ViewProcessType.GENERAL, findViewById(R.id.ll_image_container), 2));
    viewBindList.add(new ViewProcessUnit(ViewProcessType.IMAGE, findViewById(R.id.iv_image), 3));
    viewBindList.add(new ViewProcessUnit(ViewProcessType.GENERAL, findViewById(R.id.fl_container), 4));
    viewBindList.add(new ViewProcessUnit(ViewProcessType.IMAGE, findViewById(R.id.iv_left_decoration), 5));
    viewBindList.add(new ViewProcessUnit(ViewProcessType.IMAGE, findViewById(R.id.iv_right_decoration), 6));
  }

  @Override
  protected void onFinishInflateFromXML() { }

  @Override
  protected void onShow() { }

  @Override
  protected void onHide() { }
}
