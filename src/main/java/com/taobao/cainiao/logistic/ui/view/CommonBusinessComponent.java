package com.taobao.cainiao.logistic.ui.view;

import android.content.Context;

import com.taobao.milavan.logistic.ui.view.component.LogisticDetailCardItemLayout;

import java.util.Map;

import tb.ListComponent;

/**
 * The common business row: the package's end card (company, courier, station, cabinet, relay,
 * rating and ads panels), each panel shown only when the package has its data.
 */
public class CommonBusinessComponent extends ListComponent {

    private final LogisticDetailCardItemLayout cardLayout;

    public CommonBusinessComponent(Context context) {
        super(context);
        cardLayout = new LogisticDetailCardItemLayout(context);
        addView(cardLayout);
    }

    @Override
    public void bindData(Map<String, Object> data) {
        cardLayout.setData(getPackage(data));
    }
}
