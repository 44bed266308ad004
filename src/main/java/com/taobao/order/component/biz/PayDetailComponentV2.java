/*
 * Second payment-detail model: binds fields once to PayDetailV2Field and returns two FeeInfo
 * lists, order price details and pay details. These use the FeeInfo type from the model package,
 * not the nested type in PayDetailComponent, and both getters return null without a fields node.
 */
package com.taobao.order.component.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.component.Component;
import com.taobao.order.model.FeeInfo;

import java.util.List;

/**
 * 支付详情信息组件model和动作
 *
 */
public class PayDetailComponentV2 extends Component {

    private PayDetailV2Field mPayDetailField;

    /**
     * constructor
     */
    public PayDetailComponentV2(JSONObject data) {
        super(data);
    }

    /**
     * 获取data node
     */
    public PayDetailV2Field getPayDetailField() {
        if (mPayDetailField == null) {
            mPayDetailField = mData.getObject("fields", PayDetailV2Field.class);
        }

        return mPayDetailField;
    }

    /**
     * 获取订单价款组成
     */
    public List<FeeInfo> getOrderPriceDetails() {
        return getPayDetailField() == null ? null : getPayDetailField().orderPriceDetails;
    }

    /**
     * 获取付款组成信息
     */
    public List<FeeInfo> getPayDetails() {
        return getPayDetailField() == null ? null : getPayDetailField().payDetails;
    }

    /**
     * field部分的字段
     */
    public static class PayDetailV2Field {
        //属性
        public List<FeeInfo> orderPriceDetails; // 订单价格组成
        public List<FeeInfo> payDetails; // 付款组成信息
    }
}
