/*
 * Switch element: setData keeps the switch, shows the hint as its label and turns it on from
 * value, and getSubmitValue adds its on state as a boolean under the element's name in the params
 * object.
 */
package com.alipay.android.app.ui.quickpay.uielement;

import android.app.Activity;
import android.view.View;
import android.widget.Switch;

import com.alipay.android.app.json.JSONException;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

/**
 * 开关元素：value为true时打开，回传是否打开
 */
public class UISwitch extends BaseElement<Switch> {
    private Switch mButton;

    @Override
    protected int getViewResouceId() {
        return ResUtils.getLayoutId("mini_ui_switch");
    }

    @Override
    public int getRealId() {
        View view = mButton;
        ElementFactory.setElementId(view);
        return view != null ? view.getId() : 0;
    }

    @Override
    protected void setData(Activity context, Switch view) {
        mButton = view;
        if (getHint() != null) {
            view.setText(getHint());
        }
        // Only a value whose text is exactly "true" turns it on; anything else, or null, leaves it
        // off.
        view.setChecked(getValue() != null && "true".equals(getValue().toString()));
    }

    @Override
    public JSONObject getSubmitValue() {
        JSONObject json = getParams();
        // After dispose the switch is null, so the params object is returned without the flag.
        if (json != null && mButton != null) {
            try {
                json.put(getName(), mButton.isChecked());
            } catch (JSONException e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }
        return json;
    }

    @Override
    public void dispose() {
        super.dispose();
        mButton = null;
    }
}
