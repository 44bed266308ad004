/*
 * Exposes a payment component's fields as PayDesc amounts: actual fee, service fee, postage, total
 * and a list of extras. getPayField binds the fields object once and caches it, and each getter
 * returns null without it. PayDesc keeps an amount split into prefix, value and suffix, and
 * getIntactDesc joins them for display.
 */
package com.taobao.order.component.biz;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.component.Component;

import java.util.List;

/**
 * 支付组件基础model和动作处理类
 *
 */
public class PayComponent extends Component {
    private PayField mPayField;

    /**
     * constructor
     */
    public PayComponent(JSONObject data) {
        super(data);
    }

    /**
     * 获取data node
     */
    public PayField getPayField() {
        if (mPayField == null) {
            mPayField = mData.getObject("fields", PayField.class);
        }

        return mPayField;
    }

    /**
     * 获取实付金额
     */
    public PayDesc getActualFee() {
        return getPayField() == null ? null : getPayField().actualFee;
    }

    /**
     * 获取服务费
     */
    public PayDesc getServiceFee() {
        return getPayField() == null ? null : getPayField().serviceFee;
    }

    /**
     * 获取邮费
     */
    public PayDesc getPostFee() {
        return getPayField() == null ? null : getPayField().postFee;
    }

    /**
     * 获取总金额
     */
    public PayDesc getTotal() {
        return getPayField() == null ? null : getPayField().total;
    }

    /**
     * 获取支付其他信息
     */
    public List<PayDesc> getExtraPayInfos() {
        return getPayField() == null ? null : getPayField().extraPayInfos;
    }

    @Override
    public String toString() {
        // Each amount is printed through PayDesc.toString, and a null amount prints as the word
        // null.
        return "PayComponent{" +
                "price=" + getActualFee() +
                ", serviceFee=" + getServiceFee() +
                ", postFee=" + getPostFee() +
                ", total=" + getTotal() +
                ", extraPayInfos=" + getExtraPayInfos() +
                '}';
    }

    /**
     * 账单描述信息
     */
    public static class PayDesc {
        public String value;
        public String prefix;
        public String suffix;

        @Override
        public String toString() {
            return "PayDesc{" +
                    "value='" + value + '\'' +
                    ", prefix='" + prefix + '\'' +
                    ", suffix='" + suffix + '\'' +
                    '}';
        }

        /**
         * Example: prefix "Total ", value "12.00" and a null suffix give "Total 12.00".
         */
        public String getIntactDesc() {
            return getNotnullString(prefix) + getNotnullString(value) + getNotnullString(suffix);
        }

        /**
         * Null and empty strings both become "", so missing parts add nothing to the joined text.
         */
        public String getNotnullString(String original) {
            return TextUtils.isEmpty(original) ? "" : original;
        }
    }

    /**
     * PayField
     */
    public static class PayField {
        //属性
        public PayDesc actualFee;
        public PayDesc serviceFee;
        public PayDesc postFee;
        public PayDesc total;
        /**
         * Additional payment lines in server order, or null when the key is absent.
         */
        public List<PayDesc> extraPayInfos;
    }
}
