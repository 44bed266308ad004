/*
 * A whole-line hybrid card split into a left and a right frame, both inflated from a layout and
 * looked up by id in onCreateView. The two frames are registered as units LEFT_VIEW and RIGHT_VIEW
 * for HybridLineViewBinder. That binder searches each frame for a nested container and binds one
 * sub-model into it. setLeftView and setRightView replace a frame's contents with the given child
 * view.
 */
package com.taobao.tao.recommend2.viewmodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.htao.android.R;
import com.taobao.tao.recommend2.model.RecommendBaseModel;
import com.taobao.tao.recommend2.view.widget.ViewProcessType;

import java.util.List;

public class HybridLineContainer extends BaseViewContainer<HybridLineViewBinder> {

  /**
   * Both frames stay null until onCreateView runs. buildViewBindList reads them, so it must run
   * after view creation.
   */
  private ViewGroup leftViewContainer;
  private ViewGroup rightViewContainer;

  public HybridLineContainer(Context context) {
    super(context);
  }

  @Override
  protected void onCreateView() {
    LayoutInflater.from(getContext()).inflate(R.layout.recommend2_hybrid_whole_line_container, this, true);
    leftViewContainer = (ViewGroup) findViewById(R.id.fl_left);
    rightViewContainer = (ViewGroup) findViewById(R.id.fl_right);
  }

  @Override
  protected void onFinishInflateFromXML() {

  }

  @Override
  protected HybridLineViewBinder createBinder() {
    // Unlike the other containers, each instance creates its own binder instead of taking a shared
    // one from ViewBinderManager.
    return new HybridLineViewBinder();
  }

  @Override
  protected void buildViewBindList(List<ViewProcessUnit> viewBindList) {
    viewBindList.add(new ViewProcessUnit(ViewProcessType.GENERAL, leftViewContainer, HybridLineViewBinder.LEFT_VIEW));
    viewBindList.add(new ViewProcessUnit(ViewProcessType.GENERAL, rightViewContainer, HybridLineViewBinder.RIGHT_VIEW));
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

  /**
   * Does nothing if the view has not been created yet. Clearing first keeps at most the one given
   * child in the frame.
   */
  public void setLeftView(View view) {
    if (leftViewContainer != null) {
      leftViewContainer.removeAllViews();
      leftViewContainer.addView(view);
    }
  }

  public void setRightView(View view) {
    if (rightViewContainer != null) {
      rightViewContainer.removeAllViews();
      rightViewContainer.addView(view);
    }
  }

}
