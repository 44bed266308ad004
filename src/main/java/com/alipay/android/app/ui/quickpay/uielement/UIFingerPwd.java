/*
 * Button-style element that shows value as text with a dip size and an optional parsed color. It
 * keeps no view reference, reports id 0 and submits the params object unchanged.
 */
package com.alipay.android.app.ui.quickpay.uielement;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Button;

import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.ui.quickpay.util.UIPropUtil;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

/**
 * 指纹支付元素：value为按钮文字
 */
public class UIFingerPwd extends BaseElement<Button> {

    @Override
    protected int getViewResouceId() {
        return ResUtils.getLayoutId("mini_ui_button");
    }

    @Override
    public int getRealId() {
        return 0;
    }

    @Override
    protected void setData(Activity context, Button view) {
        // A null value leaves the layout's own text in place.
        if (getValue() != null) {
            view.setText(getValue().toString());
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getSize());
        if (!TextUtils.isEmpty(getColor())) {
            // An invalid color string is logged and the button keeps the color from its layout.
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
