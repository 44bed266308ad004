/*
 * Exposes a payment-detail component's fields, bound once to PayDetailField and cached. Getters
 * return the actual fee and lists of postage, promotion and detail entries, each null when fields
 * is absent. Every entry is a nested FeeInfo made of plain strings.
 */
package com.taobao.order.component.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.component.Component;

import java.util.List;

/**
 * 支付详情信息组件model和动作
 *
 */
public class PayDetailComponent extends Component {

    private PayDetailField mPayDetailField;

    /**
     * constructor
     */
    public PayDetailComponent(JSONObject data) {
        super(data);
    }

    /**
     * 获取data node
     */
    public PayDetailField getPayDetailField() {
        if (mPayDetailField == null) {
            mPayDetailField = mData.getObject("fields", PayDetailField.class);
        }

        return mPayDetailField;
    }

    /**
     * 获取实付金额，详情页的
     */
    public FeeInfo getActualFee() {
        return getPayDetailField() == null ? null : getPayDetailField().actualFee;
    }

    /**
     * 获取邮费信息
     */
    public List<FeeInfo> getPostFees() {
        return getPayDetailField() == null ? null : getPayDetailField().postFees;
    }

    /**
     * 获取优惠信息
     */
    public List<FeeInfo> getPromotions() {
        return getPayDetailField() == null ? null : getPayDetailField().promotions;
    }

    /**
     * 获取支付金额详情信息
     */
    public List<FeeInfo> getExtraPayInfos() {
        // Returns the details list, despite the method's name.
        return getPayDetailField() == null ? null : getPayDetailField().details;
    }

    /**
     * 实付费用信息
     */
    public static class FeeInfo {
        public String icon;
        public String name;
        public String value;
        public String highLight;
        public String index;
        public String copy;
    }

    /**
     * field部分的字段
     */
    public static class PayDetailField {
        //属性
        public FeeInfo actualFee;
        public List<FeeInfo> postFees;
        public List<FeeInfo> promotions;
        public List<FeeInfo> details;
    }

    @Override
    public String toString() {
        // Prints only actualFee. FeeInfo has no toString override, so it appears as the default
        // Object form.
        return "PayDetailComponent{" +
                "actualFee=" + getActualFee() +
                '}';
    }
}
