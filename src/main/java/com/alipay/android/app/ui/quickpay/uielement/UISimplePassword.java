/*
 * Password element: setData keeps the field and attaches a watcher that copies every edit into
 * mPassword, and getSubmitValue puts that string under the element's name in the params object. No
 * initial value, hint, size or color is applied.
 */
package com.alipay.android.app.ui.quickpay.uielement;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alipay.android.app.json.JSONException;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

/**
 * 六位数字支付密码元素
 */
public class UISimplePassword extends BaseElement<EditText> {
    private EditText mInput;
    /**
     * Starts empty, so submitting before any typing sends an empty string, and dispose does not
     * reset it.
     */
    private String mPassword = "";

    /**
     * 密码框唯一的文字监听，记下输入的密码
     */
    public class TextWatcherImpl implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, deletions included, so mPassword tracks the field's current
            // text.
            mPassword = s.toString();
        }
    }

    @Override
    protected int getViewResouceId() {
        return ResUtils.getLayoutId("mini_ui_simple_password");
    }

    @Override
    public int getRealId() {
        View view = mInput;
        // The field goes to ElementFactory.setElementId even when null, and the id is 0 before
        // setData or after dispose.
        ElementFactory.setElementId(view);
        return view != null ? view.getId() : 0;
    }

    @Override
    protected void setData(Activity context, EditText view) {
        mInput = view;
        view.addTextChangedListener(new TextWatcherImpl());
    }

    @Override
    public JSONObject getSubmitValue() {
        JSONObject json = getParams();
        if (json != null) {
            try {
                json.put(getName(), mPassword);
            } catch (JSONException e) {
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
