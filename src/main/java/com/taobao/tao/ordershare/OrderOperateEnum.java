/*
 * Enumerates order operations, each holding a string code set at construction and read back
 * through getValue; there is no lookup from a code back to its constant.
 */
package com.taobao.tao.ordershare;

public enum OrderOperateEnum {
    PAY("pay"), HELP_PAY("helpPay"),CONFIRM_GOOD("confirmGood"), //确认收获
    NOTIFY_DELIVERY("notifyDelivery"), //提醒发货
    /**
     * VIEW_CARD_2 and VIEW_ETICKET_2 have codes distinct from VIEW_CARD and VIEW_ETICKET, so each
     * pair stays two separate values.
     */
    VIEW_CARD("viewCard"), VIEW_CARD_2(
            "viewCard2"), //查看卡密


    VIEW_ETICKET("viewEticket"), VIEW_ETICKET_2(
            "viewEticket2"), //查看凭证
    CANCEL_ORDER("cancelOrder"), //取消订单
    RATE_ORDER("rateOrder"), //评价
    VIEW_LOGISTIC("viewLogistic"), PEER_PAY("peerPay"), //找人帮忙代付
    TO_SHOP("toShop"), //联系卖家
    APPEND_RATE("appendRate"), //追加评价
    DEL_ORDER("delOrder"), //删除订单
    DELAY_TIME_OUT("delayTimeout");

    private final String value;

    private OrderOperateEnum(String newValue) {
        value = newValue;
    }

    public String getValue() {
        return value;
    }
}
