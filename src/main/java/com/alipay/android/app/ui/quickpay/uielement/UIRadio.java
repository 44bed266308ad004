/*
 * Fills a RadioGroup with one RadioButton per key of the element's JSON value, using the key as
 * the label and keeping the matching value under the button's id. A button whose value equals the
 * one already stored in params under the element's name starts checked. On submit, the checked
 * button's id is looked up in that map and its value is written back into params under the same
 * name. setData must run before getRealId or getSubmitValue, because both read the group it
 * stores.
 */
package com.alipay.android.app.ui.quickpay.uielement;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alipay.android.app.json.JSONException;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.ui.quickpay.util.UIPropUtil;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

import java.util.Iterator;

/**
 * Radio单选元素
 * 
 * 
 */
public class UIRadio extends BaseElement<RadioGroup> {

    /**
     * Radio 按钮的回传值所用的<children.id,children.value>
     */
    private SparseArray<String> mRadioValue;
    /**
     * 当前Radio按钮父布局
     */
    private RadioGroup mRadioGroup;

    /**
     * 获取布局文件id
     */
    @Override
    protected int getViewResouceId() {
        return ResUtils.getLayoutId("mini_ui_radio");
    }

    /**
     * 获取初始化id
     */
    @Override
    public int getRealId() {
        // The id belongs to the RadioGroup, not to any button. If setData has not run, the group
        // is null and 0 is returned.
        View view = mRadioGroup;
        ElementFactory.setElementId(view);
        return view != null ? view.getId() : 0;
    }

    /**
     * 设置显示的数据
     */
    @Override
    protected void setData(Activity context, RadioGroup parent) {
        // Each build starts a fresh map, so ids from an earlier build are dropped.
        mRadioValue = new SparseArray<String>();
        mRadioGroup = parent;
        // Only a JSONObject value is expected. Its keys become labels and its values become the
        // strings submitted.
        JSONObject radios = getValue() == null ? null : (JSONObject) getValue();
        if (radios != null) {
            int count = 0;
            for (Iterator<?> it = radios.keys(); it.hasNext();) {
                // Ids run 1, 2, 3 in the order keys() yields. For example, {"Yes":"1","No":"0"}
                // can give button 1 labelled Yes mapping to "1" and button 2 labelled No mapping
                // to "0".
                count++;
                String key = (String) it.next(); // key标签内容
                String value = radios.optString(key); // value回传值

                RadioButton radio = new RadioButton(context);
                radio.setId(count);
                radio.setText(key);
                radio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getSize());
                if (!TextUtils.isEmpty(getColor())) {
                    try {
                        radio.setTextColor(UIPropUtil.getColorByValue(getColor()));
                    }
                    catch (Exception e) {
                        // A colour that fails to parse is logged, and the button keeps its default
                        // text colour.
                        LogUtils.printExceptionStackTrace(e);
                    }
                }
                parent.addView(radio);
                //默认设置回传值
                mRadioValue.put(count, value);
                //设置选中：params中已有的回传值为默认选中项
                if (TextUtils.equals(getParams().optString(getName(), null), value)) {
                    // optString with a null fallback means a missing entry never matches. If
                    // several buttons share the stored value, each is checked in turn, and the
                    // group ends with the last one checked.
                    radio.setChecked(true);
                }
            }
        }
    }

    @Override
    public JSONObject getSubmitValue() {
        // The value is written into the params object itself, and that same object is returned.
        JSONObject json = getParams();
        if (json != null) {
            try {
                // 获取选中的单选按钮的id
                int id = mRadioGroup.getCheckedRadioButtonId();
                // 获取该选中按钮对应的value
                String value = mRadioValue.get(id);
                // 存入到回传值中
                json.put(getName(), value);
            }
            catch (JSONException e) {
                LogUtils.printExceptionStackTrace(e);
            }

        }
        return json;
    }

    @Override
    public void dispose() {
        // Dropping the group also makes getRealId return 0 after disposal.
        super.dispose();
        mRadioGroup = null;
    }

}
