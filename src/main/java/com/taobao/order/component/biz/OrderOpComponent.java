/*
 * Exposes an order-operation component's fields through OrderOpField, bound lazily with fastjson
 * and cached. One getter returns the list of operation values. Four others return extra, extraUrl,
 * extraStyle and extraTarget as raw JSON objects, each null when fields or that key is absent.
 */
package com.taobao.order.component.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.component.Component;

import java.util.List;

/**
 * 订单相关操作组件的model和动作处理类
 *
 */
public class OrderOpComponent extends Component {

    private OrderOpField mOrderOpField;

    /**
     * constructor
     */
    public OrderOpComponent() {

    }

    /**
     * constructor
     */
    public OrderOpComponent(JSONObject data) {
        super(data);
    }

    /**
     * 获取data node
     */
    public OrderOpField getOrderOpField() {
        if (mOrderOpField == null) {
            mOrderOpField = mData.getObject("fields", OrderOpField.class);
        }

        return mOrderOpField;
    }

    /**
     * 获取相关操作内容
     *
     * @return 相关操作按钮value列表
     */
    public List<String> getOrderOperate() {
        // Returns the bound list itself, so changes made by a caller are seen by later calls.
        return getOrderOpField() == null ? null : getOrderOpField().values;
    }

    /**
     * 获取额外数据，根据各种操作各有不同。如：修改地址功能中，extra表示当前的地址信息
     *
     * @return 静态数据字典
     */
    public JSONObject getExtraInfo() {
        // These sub-objects are kept as untyped JSON, so their keys are read by the caller and can
        // differ per operation.
        return getOrderOpField() == null ? null : getOrderOpField().extra;
    }

    /**
     * 获取额外数据，操作按钮对应的url
     *
     * @return 静态数据字典
     */
    public JSONObject getExtraUrl() {
        return getOrderOpField() == null ? null : getOrderOpField().extraUrl;
    }

    /**
     * 获取额外数据，操作按钮的样式
     *
     * @return 静态数据字典
     */
    public JSONObject getExtraStyle() {
        return getOrderOpField() == null ? null : getOrderOpField().extraStyle;
    }

    /**
     * 获取额外数据，操作按钮要做的动作
     *
     * @return 静态数据字典
     */
    public JSONObject getExtraTarget() {
        return getOrderOpField() == null ? null : getOrderOpField().extraTarget;
    }

    /**
     * field部分的字段
     */
    public static class OrderOpField {
        //属性
        public List<String> values;
        public JSONObject extra;
        public JSONObject extraUrl;
        public JSONObject extraStyle;
        public JSONObject extraTarget;
    }
}
