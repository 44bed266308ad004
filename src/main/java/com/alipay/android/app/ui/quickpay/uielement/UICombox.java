/*
 * Drop-down element: setData turns value's JSON object into two parallel lists, with the keys as
 * spinner labels and their values in mValues. getSubmitValue maps the selected position back
 * through mValues to the value it submits under the element's name.
 */
package com.alipay.android.app.ui.quickpay.uielement;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.alipay.android.app.json.JSONException;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 下拉框元素：value为 {显示文字: 回传值}，回传选中项的值
 */
public class UICombox extends BaseElement<Spinner> {
    private Spinner mSpinner;
    /**
     * Same order and length as the spinner's labels, so position i in the spinner names entry i
     * here.
     */
    private final List<String> mValues = new ArrayList<String>();

    @Override
    protected int getViewResouceId() {
        return ResUtils.getLayoutId("mini_ui_combox");
    }

    @Override
    public int getRealId() {
        View view = mSpinner;
        ElementFactory.setElementId(view);
        return view != null ? view.getId() : 0;
    }

    @Override
    protected void setData(Activity context, Spinner view) {
        mSpinner = view;
        List<String> labels = new ArrayList<String>();
        // Cleared first so a second setData call does not append to the old entries.
        mValues.clear();
        // A value that is not a JSON object gives an empty spinner, and then an empty string is
        // submitted.
        if (getValue() instanceof JSONObject) {
            JSONObject items = (JSONObject) getValue();
            for (Iterator<?> it = items.keys(); it.hasNext();) {
                String key = (String) it.next();
                labels.add(key);
                mValues.add(items.optString(key));
            }
        }
        view.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, labels));
    }

    @Override
    public JSONObject getSubmitValue() {
        JSONObject json = getParams();
        if (json != null && mSpinner != null) {
            int position = mSpinner.getSelectedItemPosition();
            try {
                // A position outside mValues, such as -1 when nothing is selected, submits an
                // empty string.
                json.put(getName(), position >= 0 && position < mValues.size() ? mValues.get(position) : "");
            } catch (JSONException e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }
        return json;
    }

    @Override
    public void dispose() {
        super.dispose();
        mSpinner = null;
    }
}
