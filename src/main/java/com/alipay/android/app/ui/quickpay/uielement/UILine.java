/*
 * Divider element whose only setting is the background color taken from color. It reports id 0 and
 * submits the params object unchanged.
 */
package com.alipay.android.app.ui.quickpay.uielement;

import android.app.Activity;
import android.view.View;

import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.ui.quickpay.util.UIPropUtil;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

/**
 * 分隔横线元素，color为线的颜色
 */
public class UILine extends BaseElement<View> {

    @Override
    protected int getViewResouceId() {
        return ResUtils.getLayoutId("mini_ui_line");
    }

    @Override
    public int getRealId() {
        return 0;
    }

    @Override
    protected void setData(Activity context, View view) {
        // A null or empty color leaves the layout's background, and an unparsable one is logged by
        // the catch below and also leaves it.
        if (getColor() != null && getColor().length() > 0) {
            try {
                view.setBackgroundColor(UIPropUtil.getColorByValue(getColor()));
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }
    }

    @Override
    public JSONObject getSubmitValue() {
        return getParams();
    }
}
