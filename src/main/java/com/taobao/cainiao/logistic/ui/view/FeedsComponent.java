/*
 * Binds the row's package to the trace card.
 */
package com.taobao.cainiao.logistic.ui.view;

import android.content.Context;

import com.taobao.cainiao.logistic.ui.view.component.LogisticDetailTransitFeedsView;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;

import java.util.Map;

import tb.ListComponent;

/**
 * The trace row: the package's trace in the trace card.
 */
public class FeedsComponent extends ListComponent {

    private final LogisticDetailTransitFeedsView feedsView;

    public FeedsComponent(Context context) {
        super(context);
        feedsView = new LogisticDetailTransitFeedsView(context);
        addView(feedsView);
    }

    @Override
    public void bindData(Map<String, Object> data) {
        LogisticsPackageDO packageDO = getPackage(data);
        // Without a package the card is not called at all, so it keeps whatever it showed before;
        // this code does not clear a recycled row.
        if (packageDO != null) {
            feedsView.setData(packageDO);
        }
    }
}
