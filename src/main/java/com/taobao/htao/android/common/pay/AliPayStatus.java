/*
 * Maps the status code strings returned by the payment SDK to enum constants, each paired with a
 * string resource id for the user-facing message. convert does a linear search over values and
 * falls back to FAILED. The setters change the shared constant for every user of this enum.
 */
package com.taobao.htao.android.common.pay;

import com.alibaba.taffy.core.util.lang.StringUtil;
import com.taobao.htao.android.common.R;

/**
 * 描述（支付宝返回的状态串 ）
 */
public enum AliPayStatus {
    SUCCEEDED("9000", R.string.alipay_success),       // 支付成功
    FAILED("4000", R.string.alipay_failed),          // 订单支付失败
    CANCELED("6001", R.string.alipay_canceled),        // 支付被取消
    NETWORK_ERROR("6002", R.string.alipay_network_error),       // 网络连接出错
    PAY_NETWORK_ERROR("6004", R.string.alipay_pay_network_error),   // 支付资料结果未知
    PARAMS_ERROR("4001", R.string.alipay_params_error),         // 参数错误
    PAY_WAITING("8000", R.string.alipay_pay_waiting);        // 支付结果确认中(当可以为仅表示支付结果处于确认中。当用户查询的时候展示)


    /**
     * Code compared by convert and by AliPayService's success check; msgResId is the message shown
     * on failure.
     */
    private String code;
    private int msgResId;

    private AliPayStatus(String code, int msgResId) {
        this.code = code;
        this.msgResId = msgResId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getMsgResId() {
        return msgResId;
    }

    public void setMsgResId(int msgResId) {
        this.msgResId = msgResId;
    }

    /**
     * Blank and unmatched codes both return FAILED; e.g. "6001" returns CANCELED, while "1234" or
     * "" returns FAILED.
     */
    public static AliPayStatus convert(String code) {
        if (!StringUtil.isBlank(code)) {
            for (AliPayStatus status : AliPayStatus.values()) {
                if (status.getCode().equals(code)) {
                    return status;
                }
            }
            return AliPayStatus.FAILED;
        } else {
            return AliPayStatus.FAILED;
        }
    }
}
