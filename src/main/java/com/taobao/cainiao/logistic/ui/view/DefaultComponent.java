package com.taobao.cainiao.logistic.ui.view;

import android.content.Context;

import java.util.Map;

import tb.ListComponent;

/**
 * The row of a type that the list does not know: it shows nothing.
 */
public class DefaultComponent extends ListComponent {

    public DefaultComponent(Context context) {
        super(context);
    }

    @Override
    public void bindData(Map<String, Object> data) {
    }
}
