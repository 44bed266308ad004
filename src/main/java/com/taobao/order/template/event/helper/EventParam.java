package com.taobao.order.template.event.helper;

import android.text.TextUtils;

/**
 * One parameter of an event template. A value such as "${button.code}" is read from the pressed
 * button's BasicInfo (valueType 1), "${orderIds}" from the storage component's fields
 * (valueType 2), "${orderIds[]}" from the item of that array at the operation's index; any other
 * value is sent as it stands (valueType 0).
 */
public class EventParam {
    public String key;
    public String value;
    public int valueType;
    public boolean isValueInArray;

    public static EventParam parse(String name, String rawValue) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        EventParam param = new EventParam();
        param.key = name;
        param.value = rawValue;
        if (rawValue != null && rawValue.startsWith("${") && rawValue.endsWith("}")) {
            String inner = rawValue.substring(2, rawValue.length() - 1);
            if (inner.startsWith("button.")) {
                param.valueType = 1;
                inner = inner.substring("button.".length());
            } else {
                param.valueType = 2;
                if (inner.endsWith("[]")) {
                    param.isValueInArray = true;
                    inner = inner.substring(0, inner.length() - 2);
                }
            }
            param.value = inner;
        }
        return param;
    }
}
