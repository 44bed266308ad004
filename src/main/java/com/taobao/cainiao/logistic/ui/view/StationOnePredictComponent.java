/*
 * Passes the package's STATION_PREDICT_SERVICE and the package itself to the prediction layout.
 */
package com.taobao.cainiao.logistic.ui.view;

import android.content.Context;

import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.ui.view.component.LogisticDetailStationOnePredictLayout;

import java.util.Map;

import tb.ListComponent;

/**
 * The station prediction row: the package's predicted station arrival card.
 */
public class StationOnePredictComponent extends ListComponent {

    private final LogisticDetailStationOnePredictLayout predictLayout;

    public StationOnePredictComponent(Context context) {
        super(context);
        predictLayout = new LogisticDetailStationOnePredictLayout(context);
        addView(predictLayout);
    }

    @Override
    public void bindData(Map<String, Object> data) {
        LogisticsPackageDO packageDO = getPackage(data);
        // This row never returns early: a missing package or missing attributes still reach the
        // layout as a null service, and packageDO may itself be null.
        predictLayout.setData(packageDO != null && packageDO.extPackageAttr != null
                ? packageDO.extPackageAttr.STATION_PREDICT_SERVICE : null, packageDO);
    }
}
