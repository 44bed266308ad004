/*
 * Builds a multi-line text field from its layout, applying size, colour, hint and initial value,
 * and keeps the EditText so its current text can be submitted. getRealId and getSubmitValue both
 * read that stored view, so they depend on setData having run first.
 */
package com.alipay.android.app.ui.quickpay.uielement;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import com.alipay.android.app.json.JSONException;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.ui.quickpay.util.UIPropUtil;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

/**
 * 文本框ui
 * 
 * @see BaseElement
 */
public class UITextArea extends BaseElement<EditText> {
    private EditText mInput;

    protected UITextArea() {
    }

    @Override
    public void parse(JSONObject json) {
        // Only delegates, so parsing is the same as in BaseElement.
        super.parse(json);
    }

    @Override
    protected int getViewResouceId() {
        return ResUtils.getLayoutId("mini_ui_textarea");
    }

    @Override
    public int getRealId() {
        // Returns 0 until setData has stored the view. After that, the view gets a generated id if
        // it had none.
        View view = mInput;
        ElementFactory.setElementId(view);
        return view != null ? view.getId() : 0;
    }

    @Override
    protected void setData(Activity context, EditText view) {
        mInput = view;
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getSize());
        if (!TextUtils.isEmpty(getColor())) {
            try {
                view.setTextColor(UIPropUtil.getColorByValue(getColor()));
            }
            catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }
        // The hint is set before the value, so it shows only when the value is null or empty.
        view.setHint(getHint());
        if (getValue() != null) {
            view.setText(getValue().toString());
        }
    }

    @Override
    public JSONObject getSubmitValue() {
        JSONObject json = getParams();
        if (json != null) {
            try {
                // The text typed at submit time is put under the element's name, replacing any
                // earlier value in params.
                json.put(getName(), mInput.getText().toString());
            }
            catch (JSONException e) {
                LogUtils.printExceptionStackTrace(e);
            }

        }
        return json;
    }

    @Override
    public void dispose() {
        super.dispose();
        mInput = null;
    }
}
