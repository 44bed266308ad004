/*
 * Link element that shows value as underlined text with a dip size and an optional parsed color.
 * It reports id 0 and submits the params object unchanged.
 */
package com.alipay.android.app.ui.quickpay.uielement;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;
import android.graphics.Paint;

import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.ui.quickpay.util.UIPropUtil;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

/**
 * 链接元素：带下划线的value文字
 */
public class UILink extends BaseElement<TextView> {

    @Override
    protected int getViewResouceId() {
        return ResUtils.getLayoutId("mini_ui_link");
    }

    @Override
    public int getRealId() {
        return 0;
    }

    @Override
    protected void setData(Activity context, TextView view) {
        if (getValue() != null) {
            view.setText(getValue().toString());
            // The underline flag is ORed into the existing paint flags so other flags such as
            // anti-aliasing stay set; without a value no underline is added.
            view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getSize());
        if (!TextUtils.isEmpty(getColor())) {
            // An invalid color is logged and the layout's color remains.
            try {
                view.setTextColor(UIPropUtil.getColorByValue(getColor()));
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
