package com.taobao.cainiao.logistic.ui.view;

import android.content.Context;

import com.taobao.cainiao.logistic.ui.view.component.LogisticDetailTipsView;
import com.taobao.cainiao.logistic.ui.view.entity.LogisticTipsData;

import java.util.Map;

import tb.ListComponent;

/**
 * The exception tips row: the package's tips data (the row's data) in the tips view.
 */
public class ExceptionTipsComponent extends ListComponent {

    private final LogisticDetailTipsView tipsView;

    public ExceptionTipsComponent(Context context) {
        super(context);
        tipsView = new LogisticDetailTipsView(context);
        addView(tipsView);
    }

    @Override
    public void bindData(Map<String, Object> data) {
        // Without tips the view hides itself.
        Object tips = getData(data);
        tipsView.setData(tips instanceof LogisticTipsData ? (LogisticTipsData) tips : null);
    }
}
