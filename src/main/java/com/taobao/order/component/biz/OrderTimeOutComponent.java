/*
 * Lazily parses the component's "fields" JSON into a TimeOutField and caches it; getTitle and
 * getIcon read through that cache and give null when there is no data.
 */
package com.taobao.order.component.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.component.Component;

/** The order's timeout notice: its title and icon ("fields"). */
public class OrderTimeOutComponent extends Component {

    /**
     * Stays null, so parsing is tried again on each call, until mData yields a non-null "fields"
     * object.
     */
    private TimeOutField mField;

    public OrderTimeOutComponent(JSONObject data) {
        super(data);
    }

    public TimeOutField getField() {
        if (mField == null && mData != null) {
            mField = mData.getObject("fields", TimeOutField.class);
        }
        return mField;
    }

    public String getTitle() {
        return getField() == null ? null : getField().title;
    }

    public String getIcon() {
        return getField() == null ? null : getField().icon;
    }

    public static class TimeOutField {
        public String title;
        public String icon;
    }
}
