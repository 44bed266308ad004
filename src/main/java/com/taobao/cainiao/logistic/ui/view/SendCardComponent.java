package com.taobao.cainiao.logistic.ui.view;

import android.content.Context;

import java.util.Map;

import tb.ListComponent;

/**
 * The courier card row: the package's sending card; the row's data, when true, hides its logo.
 */
public class SendCardComponent extends ListComponent {

    private final LogisticDetailSendCardInfoView sendCardView;

    public SendCardComponent(Context context) {
        super(context);
        sendCardView = new LogisticDetailSendCardInfoView(context);
        addView(sendCardView);
    }

    @Override
    public void bindData(Map<String, Object> data) {
        sendCardView.setData(getPackage(data), Boolean.TRUE.equals(getData(data)));
    }
}
