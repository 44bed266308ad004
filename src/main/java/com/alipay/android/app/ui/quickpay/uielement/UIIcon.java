/*
 * Image element that looks up a drawable by value's text and shows it. It reports id 0 and submits
 * the params object unchanged.
 */
package com.alipay.android.app.ui.quickpay.uielement;

import android.app.Activity;
import android.widget.ImageView;

import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.util.ResUtils;

/**
 * 图标元素：value为图片资源名
 */
public class UIIcon extends BaseElement<ImageView> {

    @Override
    protected int getViewResouceId() {
        return ResUtils.getLayoutId("mini_ui_icon");
    }

    @Override
    public int getRealId() {
        return 0;
    }

    @Override
    protected void setData(Activity context, ImageView view) {
        int id = getValue() == null ? 0 : ResUtils.getDrawableId(getValue().toString());
        // A null value or a 0 id skips the call, leaving whatever image the layout sets.
        if (id != 0) {
            view.setImageResource(id);
        }
    }

    @Override
    public JSONObject getSubmitValue() {
        return getParams();
    }
}
