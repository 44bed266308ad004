/*
 * Converts the "fields" JSON once into a StatusField and serves its label as the text and its icon
 * through getters that return null when no fields object exists.
 */
package com.taobao.order.component.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.component.Component;

/**
 * @ClassName AgentPayComponent
 * @Description 代付详情中状态
 */
public class AgentPayComponent extends Component {

    private StatusField mStatusField;

    public AgentPayComponent() {
    }

    public AgentPayComponent(JSONObject data) {
        super(data);
    }

    public StatusField getStatusField() {
        if (mStatusField == null) {
            mStatusField = mData.getObject("fields", StatusField.class);
        }
        return mStatusField;
    }

    /**
     * The text comes from the label key, not from a key named text.
     */
    public String getText() {
        return getStatusField() == null ? null : mStatusField.label;
    }

    public String getIcon() {
        return getStatusField() == null ? null : mStatusField.icon;
    }

    @Override
    public String toString() {
        // Appends the text and the icon to the parent's string; the icon is printed under the name
        // "code".
        return super.toString() + " - StatusComponent [" +
                ", text=" + getText() +
                ", code=" + getIcon() +
                ']';
    }

    public static class StatusField {
        public String icon;
        public String label;
    }
}
