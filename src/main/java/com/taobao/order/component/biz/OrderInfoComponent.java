/*
 * Exposes an order-info component's fields as a typed OrderInfoField bound once and cached. The
 * getters return its label list and B2C flag, falling back to null and false when the fields
 * object is absent.
 */
package com.taobao.order.component.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.component.Component;

import java.util.List;

/**
 * 订单信息组件的数据和动作处理类
 *
 */
public class OrderInfoComponent extends Component {

    private OrderInfoField mOrderInfoField;

    /**
     * constructor
     */
    public OrderInfoComponent(JSONObject data) {
        super(data);
    }

    /**
     * 获取data node
     */
    public OrderInfoField getOrderInfoField() {
        if (mOrderInfoField == null) {
            mOrderInfoField = mData.getObject("fields", OrderInfoField.class);
        }

        return mOrderInfoField;
    }

    /**
     * 获取标签信息
     */
    public List<Component.LabelDesc> getExtraPayInfos() {
        return getOrderInfoField() == null ? null : getOrderInfoField().labels;
    }

    /**
     * 判断是否是b2c
     */
    public boolean isB2C() {
        // Matches the binding default: an absent isB2C key also leaves the primitive false.
        return getOrderInfoField() == null ? false : getOrderInfoField().isB2C;
    }

    /**
     * field部分的字段
     */
    public static class OrderInfoField {
        //属性
        public boolean isB2C;
        public List<Component.LabelDesc> labels;
    }
}
