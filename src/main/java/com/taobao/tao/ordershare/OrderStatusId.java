/*
 * Gives each order category a fixed int code and maps codes back to constants through a static
 * lookup map, which is filled once from values() when the enum initialises.
 */
package com.taobao.tao.ordershare;

import java.util.HashMap;
import java.util.Map;

public enum OrderStatusId {
    WAIT_TO_PAY_ORDERS(0), //待付款
    WAIT_TO_CONFIRM_ORDERS(1), //待收货
    PAYED__ORDERS(2), //已完成
    REFUND_ORDERS(3), ALL_ORDERS(4), LOGISTIC_INFO(
            5),
    /**
     * 待发货在订单列表中的projectName=sbuy
     * 在交易平台的表述为已付款，确认收货在交易平台也属于已付款(waitbuyerreceive)与服务平台不一样
     * 区分特征：从服务平台拉取的待发货订单bizOrderStatus=null、payStatus=2
     * 从订单归档系统拉取的数据bizOrderStatus_compatible=2/20/80
     */
    WAIT_TO_SHIPMENTS_ORDERS(6),
    WAIT_TO_EVALUATE_ORDERS(7), // 待评价
    HISTORY_ORDERS(8),
    /**
     * 同时拉取多个订单服务订单列表(包括当前服务和归档服务)
     */
    All_ORDERS_INCLUDE_HISTORY(100);
    private final int value;

    /**
     * Keyed by getValue; the codes are 0 to 8 and 100, all distinct, so every constant can be
     * looked up.
     */
    private static final Map<Integer, OrderStatusId> map = new HashMap<Integer, OrderStatusId>();

    static {
        for (OrderStatusId e : values()) {
            map.put(e.getValue(), e);
        }
    }

    private OrderStatusId(final int newValue) {
        value = newValue;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for a code with no constant, such as 9 or 99, while 100 gives
     * All_ORDERS_INCLUDE_HISTORY.
     */
    public static final OrderStatusId fromValue(final int value) {
        return map.get(Integer.valueOf(value));
    }
}
