/*
 * Exposes an order-status component's fields: status text, code, title, flag picture, an extra
 * JSON object and a StatusStyle for the background. getStatusField binds fields once and caches
 * it. The style getters check getStyle first and then reach the style through the same cached
 * object. The extra object is read either for one key, orderTimeout, or flattened into a
 * comma-joined string of all its values.
 */
package com.taobao.order.component.biz;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.component.Component;

import java.util.Iterator;
import java.util.Set;

/**
 * 订单状态组件基础model和动作处理类
 *
 */
public class StatusComponent extends Component {

    private StatusField mStatusField;

    /**
     * constructor
     */
    public StatusComponent() {
        // No-arg constructor; mData must be set before any getter.
        super();
    }

    /**
     * constructor
     */
    public StatusComponent(JSONObject data) {
        super(data);
    }

    /**
     * 获取data node下field字段
     */
    public StatusField getStatusField() {
        if (mStatusField == null) {
            mStatusField = mData.getObject("fields", StatusField.class);
        }

        return mStatusField;
    }

    public String getText() {
        return getStatusField() == null ? null : getStatusField().text;
    }

    public String getCode() {
        return getStatusField() == null ? null : getStatusField().code;
    }

    public String getTitle() {
        return getStatusField() == null ? null : getStatusField().title;
    }

    public String getFlagPic() {
        return getStatusField() == null ? null : getStatusField().flagPic;
    }

    public String getBgColor() {
        // getStyle being non-null also guarantees getStatusField is non-null, so the chained
        // access has a value to read.
        return getStyle() == null ? null : getStatusField().style.bgColor;
    }

    public String getBgColorStart() {
        return getStyle() == null ? null : getStatusField().style.bgColorStart;
    }

    //是否渐变色
    public boolean isGradual() {
        // Only the exact lowercase string "true" enables the gradient; "TRUE", "1" or null give
        // false.
        return getStyle() == null ? false : "true".equals(getStatusField().style.openGradient);
    }

    public String getBgColorEnd() {
        return getStyle() == null ? null : getStatusField().style.bgColorEnd;
    }

    //是否显示彩色条
    public boolean isShowRainbowBar() {
        // Same rule as isGradual: only the exact string "true" turns the bar on.
        return getStyle() == null ? false : "true".equals(getStatusField().style.rainbowBar);
    }

    /**
     * 获取状态数据
     */
    public String getOrderTimeout() {
        String orderTimeout = null;
        if (getStatusField() != null && getStatusField().extra != null) {
            JSONObject jsonObj = getStatusField().extra;
            // Returns null when extra is absent or lacks the key; otherwise the value is converted
            // with getString.
            if (jsonObj.containsKey("orderTimeout")) {
                orderTimeout = jsonObj.getString("orderTimeout");
            }
        }

        return orderTimeout;
    }

    /**
     * 获取状态可变字段数据
     */
    public String getStringExtraValues() {
        // Joins the extra values in the JSONObject's key iteration order, skipping empty keys.
        // Example: {"a":"1","b":"2"} gives "1,2", and an empty extra gives null rather than "".
        String stringExtra = null;
        if (getStatusField() != null && getStatusField().extra != null) {
            JSONObject jsonObj = getStatusField().extra;
            Set<String> valueList = jsonObj.keySet();
            if (valueList != null) {
                Iterator<String> it = valueList.iterator();
                StringBuffer sb = new StringBuffer();
                while (it.hasNext()) {
                    String key = it.next();
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    if (jsonObj.containsKey(key)) {
                        // A null value is appended as the text null, because StringBuffer.append
                        // prints null that way.
                        sb.append(jsonObj.getString(key)).append(",");
                    }
                }

                if (sb.length() > 0) {
                    // Removes the comma left after the last value.
                    stringExtra = sb.deleteCharAt(sb.length() - 1).toString();
                }
            }
        }

        return stringExtra;
    }

    /**
     * 获取style字段信息
     */
    public StatusStyle getStyle() {
        return getStatusField() == null ? null : getStatusField().style;
    }

    @Override
    public String toString() {
        // Adds only text and code to the base description.
        return super.toString() + " - StatusComponent [, text=" + getText() + ", code=" + getCode() + "]";
    }

    /**
     * Bound from fields; extra stays an untyped JSONObject so its keys can vary.
     */
    public static class StatusField {
        //当前订单状态文本
        public String text;

        //当前订单状态代码
        public String code;

        //当前状态的附加文本
        public String title;

        //状态前面的网络图片
        public String flagPic;

        //当前状态额外数据
        public JSONObject extra;

        //状态容器布局
        public StatusStyle style;
    }

    //状态组件布局数据
    public static class StatusStyle {
        //背景色
        public String bgColor;

        //开启渐变
        public String openGradient;

        //渐变背景色起始点
        public String bgColorStart;

        //渐变背景色结束点
        public String bgColorEnd;

        //是否显示彩色条
        public String rainbowBar;

    }
}
