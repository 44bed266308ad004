/*
 * Binds Dinamic-template recommendation models by narrowing the base-model callbacks to
 * DinamicModel and passing the model's raw data to the Dinamic view generator of the "guess"
 * module. Before binding, the enclosing BaseViewContainer is tagged with the model under
 * rmd_item_data, so code that only holds the container can reach its data. Show tracking adds a
 * hot-icon display trace for models whose show args mention feedbackURL, then defers to the base
 * tracker. No click listener is created.
 */
package com.taobao.tao.recommend2.viewmodel;

import android.support.annotation.NonNull;
import android.view.View;

import com.taobao.android.dinamic.DViewGenerator;
import com.taobao.htao.android.R;
import com.taobao.tao.recommend2.model.DinamicModel;
import com.taobao.tao.recommend2.model.RecommendBaseModel;
import com.taobao.tao.recommend2.util.AppMonitorUtil;
import com.taobao.tao.recommend2.util.RLog;
import com.taobao.tao.recommend2.util.ViewUtil;
import com.taobao.tao.recommend2.view.widget.ViewProcessType;

public class DinamicViewBinder extends BaseViewBinder {

  @Override
  protected void onBindView(@NonNull RecommendBaseModel data, @NonNull View view, int binderUnitType,
                            ViewProcessType processType) {
    onBindView((DinamicModel) data, view, binderUnitType, processType);
  }

  /**
   * Intentionally empty; all binding goes through the view-based overload.
   */
  @Override
  protected void onBindView(@NonNull RecommendBaseModel data, ViewProcessUnit viewUnit) {

  }

  @Override
  protected View.OnClickListener createOnClickListener(RecommendBaseModel data) {
    return createOnClickListener((DinamicModel) data);
  }

  @Override public void trackShowingEvent(RecommendBaseModel data, String eventArg, boolean adMonitor) {
    trackShowingEvent((DinamicModel) data, eventArg, adMonitor);
  }

  protected void onBindView(@NonNull DinamicModel data, @NonNull View view, int binderUnitType,
                          ViewProcessType processType) {
    try {
      // The unit view may itself be the container; otherwise the nearest ancestor container is
      // searched. If neither is found, nothing is tagged or bound.
      BaseViewContainer viewContainer = view instanceof BaseViewContainer ? (BaseViewContainer) view : ViewUtil.findParentView(BaseViewContainer.class, view);
      if (viewContainer != null) {
        viewContainer.setTag(R.id.rmd_item_data, data);
        // Any exception from the template binding is logged and swallowed, so one bad template
        // does not break the surrounding list.
        DViewGenerator.viewGeneratorWithModule("guess").bindData(view, data.getRawData());
      }
    } catch (Exception e) {
      RLog.e("DinamicViewBinder", "Dinamic view bind failed.", e);
    }
  }

  public void trackShowingEvent(DinamicModel data, String eventArg, boolean adMonitor) {
    // This check runs before the base tracker, so the hot-icon trace fires only while the model is
    // not yet marked as shown.
    if (data.getTrackShowInfo().getArgs().contains("feedbackURL") && !data.isShowEventTracked()) {
      AppMonitorUtil.traceHotIconDisplay("Page_Home");
    }
    super.trackShowingEvent(data, eventArg, adMonitor);
  }

  protected View.OnClickListener createOnClickListener(DinamicModel data) {
    // Returning null means Dinamic cards get no click listener from this binder.
    return null;
  }
}
