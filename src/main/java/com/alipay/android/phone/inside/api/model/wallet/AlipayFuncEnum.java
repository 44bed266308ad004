/*
 * Lists the Alipay functions a caller can name. Each constant is paired with a fixed string key,
 * which getName returns unchanged.
 */
package com.alipay.android.phone.inside.api.model.wallet;

/**
 * 支付宝功能项
 */
public enum AlipayFuncEnum {

    /**
     * 默认
     */
    DEFAULT("default"),

    /**
     * 支付宝
     */
    ALIPAY("alipay"),

    /**
     * 扫一扫
     */
    SCAN("scan"),

    /**
     * 付款码
     */
    PAY_CODE("payCode"),

    /**
     * 转账
     */
    TRANSFER("transfer"),

    /**
     * 充值服务
     */
    RECHARGE_CENTER("rechargeCenter"),

    /**
     * 乘车码
     */
    BUSCODE("buscode"),

    /**
     * 生活缴费
     */
    LIVING_PAYMENT("livingPayment"),

    /**
     * 信用卡还款
     */
    CREDIT_CARD_PAYMENT("creditCardPayment"),

    /**
     * 我的医疗健康
     */
    HEALTHCARE("healthcare"),

    /**
     * 车主服务
     */
    CAR_OWNER_SERVICE("carOwnerService"),

    /**
     * 城市服务
     */
    CITY_SERVICE("cityService");

    /**
     * Set once by the constructor. Most keys are camelCase, for example PAY_CODE gives "payCode",
     * but BUSCODE gives the all-lowercase "buscode", so do not derive keys from constant names.
     */
    private String name;

    AlipayFuncEnum(String name) {
        this.name = name;
    }

    /**
     * Returns the stored key, not the constant's name(); for DEFAULT both this and name() differ,
     * giving "default" versus "DEFAULT".
     */
    public String getName() {
        return name;
    }
}
