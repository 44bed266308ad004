/*
 * Converts lease status "fields" JSON once into a LeaseField with left and right value lists, a
 * title and a highlight flag, and exposes only the first value of each list.
 */
package com.taobao.order.component.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.component.Component;

import java.util.List;

public class LeaseStatusComponent extends Component {

    private LeaseField mLeaseField;

    public LeaseStatusComponent() {
    }

    public LeaseStatusComponent(JSONObject data) {
        super(data);
    }

    public LeaseField getLeaseField() {
        if (mLeaseField == null) {
            mLeaseField = mData.getObject("fields", LeaseField.class);
        }
        return mLeaseField;
    }

    /**
     * Returns null when the fields object or leftValues is missing or empty; otherwise it returns
     * the first entry's value, so [{"value":"3"},{"value":"5"}] gives "3".
     */
    public String getLeftValue() {
        return getLeaseField() == null || isArrayEmpty(getLeaseField().leftValues) ?
                null : mLeaseField.leftValues.get(0).value;
    }

    public String getRightValue() {
        return getLeaseField() == null || isArrayEmpty(getLeaseField().rightValues) ?
                null : mLeaseField.rightValues.get(0).value;
    }

    public boolean isHighlight() {
        return getLeaseField() != null && mLeaseField.highlight;
    }

    public String getTitle() {
        return getLeaseField() == null ? null : mLeaseField.title;
    }

    /**
     * Treats null and size zero alike, and the raw List type lets both value lists share this
     * check.
     */
    private boolean isArrayEmpty(List array) {
        return array == null || array.size() <= 0;
    }

    public static class LeaseField {
        public List<Value> leftValues;
        public List<Value> rightValues;
        public String title;
        public boolean highlight;
    }

    public static class Value {
        public String value;
    }
}
