/*
 * Exposes a checkbox's "fields" JSON as a typed CheckBoxField, which is converted once on first
 * access and then reused by the flag getters and by toString.
 */
package com.taobao.order.component.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.component.Component;

public class CheckBoxComponent extends Component {

    private CheckBoxField mCheckBoxField;

    public CheckBoxComponent(JSONObject data) {
        super(data);
    }

    /**
     * Converts mData's "fields" entry with fastjson and caches the result only once it is
     * non-null. If "fields" is absent, the result stays null and the conversion is retried on
     * every call.
     */
    public CheckBoxField getCheckBoxField() {
        if (mCheckBoxField == null) {
            mCheckBoxField = mData.getObject("fields",
                    CheckBoxField.class);
        }
        return mCheckBoxField;
    }

    public boolean isChecked() {
        return getCheckBoxField() != null && mCheckBoxField.checked;
    }

    public boolean isDisabled() {
        return getCheckBoxField() != null && mCheckBoxField.disabled;
    }


    @Override
    public String toString() {
        return "CheckBoxComponent{" +
                "checked=" + isChecked() +
                ", disabled=" + isDisabled() +
                '}';
    }

    public static class CheckBoxField {
        public boolean checked;
        public boolean disabled;
        public int maxCount;
        public String group;
    }
}
