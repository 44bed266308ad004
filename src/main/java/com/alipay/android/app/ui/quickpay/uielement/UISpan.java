/*
 * Shows the element's value as read-only text in a TextView, with the configured size and colour.
 * It never gets a generated id and submits params without adding a field.
 */
package com.alipay.android.app.ui.quickpay.uielement;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.ui.quickpay.util.UIPropUtil;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

/**
 * 文本域ui
 * 
 * @see BaseElement
 */
public class UISpan extends BaseElement<TextView> {

    protected UISpan() {
    }

    @Override
    protected int getViewResouceId() {
        return ResUtils.getLayoutId("mini_ui_span");
    }

    @Override
    public int getRealId() {
        // Returning 0 without calling setElementId means the text view is never given a generated
        // id.
        return 0;
    }

    @Override
    protected void setData(Activity context, TextView view) {
        // A null value leaves whatever text the layout already has.
        if (getValue() != null) {
            view.setText(getValue().toString());
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getSize());
        //设置字体颜色
        if (!TextUtils.isEmpty(getColor())) {
            try {
                // A colour that fails to parse is logged, and the text keeps the layout's colour.
                view.setTextColor(UIPropUtil.getColorByValue(getColor()));
            }
            catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }
    }

    @Override
    public JSONObject getSubmitValue() {
        // No field of its own is added; the shared params object is returned as it is.
        return getParams();
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
