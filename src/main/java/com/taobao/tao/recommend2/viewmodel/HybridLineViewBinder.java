/*
 * Binds a whole-line model holding two sub-models by handing each half to the machinery for that
 * sub-model. For a unit typed LEFT_VIEW or RIGHT_VIEW it picks the matching sub-model and finds
 * the first BaseViewContainer inside that unit's frame by depth-first search. It then binds the
 * container through RecommendCellController. Show tracking marks the line as tracked and forwards
 * to the binders looked up for the left and right sub-models.
 */
package com.taobao.tao.recommend2.viewmodel;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.tao.recommend2.RecommendCellController;
import com.taobao.tao.recommend2.model.HybridWholeLineModel;
import com.taobao.tao.recommend2.model.RecommendBaseModel;
import com.taobao.tao.recommend2.util.ViewUtil;
import com.taobao.tao.recommend2.view.widget.ViewProcessType;

public class HybridLineViewBinder extends BaseViewBinder {

  /**
   * These values are the unit indexes HybridLineContainer registers for its two frames.
   */
  public static final int LEFT_VIEW = 1;
  public static final int RIGHT_VIEW = 2;

  @Override
  protected void onBindView(@NonNull RecommendBaseModel data, @NonNull View view, int binderUnitType,
                            ViewProcessType processType) {
    onBindView((HybridWholeLineModel) data, view, binderUnitType, processType);
  }

  @Override
  protected void onBindView(@NonNull RecommendBaseModel data, ViewProcessUnit viewUnit) {

  }

  @Override
  protected void trackShowingEvent(RecommendBaseModel data, @Nullable String eventArg, boolean checkDuplicated) {
    trackShowingEvent((HybridWholeLineModel) data, eventArg, checkDuplicated);
  }

  protected void onBindView(@NonNull HybridWholeLineModel data, @NonNull View view, int binderUnitType,
                          ViewProcessType processType) {
    RecommendBaseModel itemModel = null;
    // Any other unit type leaves itemModel null, so nothing is bound for that unit.
    switch (binderUnitType) {
      case LEFT_VIEW:
        itemModel = data.getLeftModel();
        break;
      case RIGHT_VIEW:
        itemModel = data.getRightModel();
        break;
    }
    if (view instanceof ViewGroup) {
      // Only a ViewGroup frame is searched, and the first container found depth-first receives the
      // sub-model. If none is found, or the sub-model is null, the frame is left as it was.
      BaseViewContainer baseViewContainer = ViewUtil.findChildViewDFS(BaseViewContainer.class, (ViewGroup) view);
      if (baseViewContainer != null) {
        if (itemModel != null) {
          // The second argument is passed as null.
          RecommendCellController.bindView(baseViewContainer, null, itemModel);
        }
      }
    }
  }

  protected void trackShowingEvent(HybridWholeLineModel data, @Nullable String eventArg, boolean checkDuplicated) {
    // With checkDuplicated true, later calls return once the line is marked. With false, both
    // halves are forwarded again on every call.
    if (checkDuplicated && data.isShowEventTracked()) {
      return;
    }
    data.setShowEventTracked(true);
    BaseViewBinder leftViewBinder = ViewBinderManager.INSTANCE.getBinderInstance(data.getLeftModel());
    BaseViewBinder rightViewBinder = ViewBinderManager.INSTANCE.getBinderInstance(data.getRightModel());
    // A sub-model with no registered binder is skipped. Each sub-binder's own duplicate handling
    // applies through the one-argument call.
    if (leftViewBinder != null) {
      leftViewBinder.trackShowingEvent(data.getLeftModel());
    }
    if (rightViewBinder != null) {
      rightViewBinder.trackShowingEvent(data.getRightModel());
    }
  }
}
